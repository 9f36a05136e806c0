/*
 * Wraps a C variable so it can be used wherever an expression is expected; its type is whatever
 * the variable's type is.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.expr.VariableExpression;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * Reads a variable.
 */
public class CVariableExpression<TypeClass extends CType> extends CBasicExpression<TypeClass>
    implements VariableExpression {

  /**
   * Protected so that subclasses such as the pointer value can narrow it to their own variable
   * kind.
   */
  protected final CVariable var;

  public CVariableExpression(CVariable var) {
    this.var = var;
  }

  public CVariable getVar() {
    return var;
  }

  /**
   * Unchecked because of erasure: a TypeClass that does not match the variable's real type fails
   * only later, with a ClassCastException where the result is used.
   */
  @SuppressWarnings("unchecked")
  public TypeClass getType() {
    return (TypeClass) var.getType();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
