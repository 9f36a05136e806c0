/*
 * An expression naming an array variable. getVar narrows the inherited variable back to Array,
 * which matches what the constructor passes.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.var.Array;

public class ArrayValue<ElemTypeClass extends CType> extends CVariableExpression<ArrayT<ElemTypeClass>> {

  public ArrayValue(Array<ElemTypeClass> var) {
    super(var);
  }

  /**
   * The cast is unchecked: it relies on var still holding the Array given to the constructor.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Array<ElemTypeClass> getVar() {
    return (Array<ElemTypeClass>) var;
  }
}
