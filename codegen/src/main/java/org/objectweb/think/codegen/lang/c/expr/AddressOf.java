/*
 * An address-of expression over a variable, whose pointer type is computed on request and not
 * stored.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * "&amp;(var)".
 */
public class AddressOf<VarTypeClass extends CType> extends CBasicExpression<PointerT<VarTypeClass>> {

  private final CVariable var;

  public AddressOf(CVariable var) {
    this.var = var;
  }

  public CVariable getVar() {
    return var;
  }

  /**
   * Derives the pointer from the variable's type at each call; the cast is unchecked, so
   * VarTypeClass must match the variable's actual type.
   */
  @SuppressWarnings("unchecked")
  public PointerT<VarTypeClass> getType() {
    return (PointerT<VarTypeClass>) var.getType().newPointerT();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
