/*
 * Converts an expression to a target type, and can also serve as the container of a variable.
 * FunctionCall.asVariable and CBasicType.newCast both create a nameless variable whose container
 * is a Cast, so the converted value can be handled like a variable.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableContainer;

/**
 * "((toType) expression)". As a container, it lets the result be used as a variable.
 */
public class Cast<TypeClass extends CType> extends CBasicExpression<TypeClass>
    implements CVariableContainer<CVariable> {

  private final TypeClass toType;
  private final CExpression<?> expression;

  public Cast(TypeClass toType, CExpression<?> expression) {
    this.toType = toType;
    this.expression = expression;
    // The inner expression is given this cast as its parent.
    expression.setParent(this);
  }

  public TypeClass getToType() {
    return toType;
  }

  public CExpression<?> getExpression() {
    return expression;
  }

  /**
   * The inner expression's type is ignored; the result always has the target type.
   */
  public TypeClass getType() {
    return toType;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
