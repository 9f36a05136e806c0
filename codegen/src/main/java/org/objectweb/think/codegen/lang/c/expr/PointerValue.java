/*
 * Wraps a pointer variable as an expression that can also be dereferenced.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.Pointer;

public class PointerValue<RefTypeClass extends CType> extends CVariableExpression<PointerT<RefTypeClass>>
    implements Dereferencable {

  public PointerValue(Pointer<RefTypeClass> var) {
    super(var);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Pointer<RefTypeClass> getVar() {
    // The cast holds because the only constructor takes a Pointer.
    return (Pointer<RefTypeClass>) var;
  }

  /**
   * Delegates dereferencing to the pointer variable itself.
   */
  public CVariable newDereference() {
    return getVar().newDereference();
  }
}
