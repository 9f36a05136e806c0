/*
 * Represents a pointer variable that holds two sub-variables, made on first request and then
 * cached: the pointed-to value and an array view of undefined size. Both have this pointer as
 * their container. Repeated calls return the same objects, so isPointerAsArray can tell this
 * pointer's view from other arrays by identity.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.PointerValue;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.PointerT;

/**
 * A pointer variable. It contains the pointed-to variable ("*p") and its array view ("p[i]").
 */
public class Pointer<RefTypeClass extends CType> extends CBasicVariable<PointerT<RefTypeClass>>
    implements CVariableContainer<CVariable> {

  private CVariable dereference;
  private Array<RefTypeClass> arrayView;

  public Pointer(CVariableDeclaration<PointerT<RefTypeClass>> declaration) {
    super(declaration);
  }

  /** The pointed-to variable "*p". */
  public CVariable newDereference() {
    if (dereference == null) {
      // The pointed-to variable is made from the referenced type with an empty name; it prints
      // through this pointer as its container.
      dereference = getType().getReferencedType().newVar("");
      dereference.setVariableContainer(this);
    }
    return dereference;
  }

  /** This pointer seen as an array, whose elements print "(p)[i]". */
  @SuppressWarnings("unchecked")
  public Array<RefTypeClass> asArray() {
    if (arrayView == null) {
      // For an int* p this is an int array of undefined size, so its elements index through p.
      arrayView = ((CBasicType<RefTypeClass>) getType().getReferencedType())
          .newArrayT(ArrayT.UNDEFINED_SIZE).newVar("");
      arrayView.setVariableContainer(this);
    }
    return arrayView;
  }

  public boolean isPointerAsArray(Array<?> a) {
    return a != null && a == arrayView;
  }

  @Override
  public PointerValue<RefTypeClass> getExpression() {
    return new PointerValue<RefTypeClass>(this);
  }

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
