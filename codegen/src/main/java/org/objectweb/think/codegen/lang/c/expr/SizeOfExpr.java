/*
 * Wraps an expression as an operand measured by sizeof; the expression is linked to this node as
 * its parent.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.LongT;

/**
 * "sizeof(expression)", of type unsigned long.
 */
public class SizeOfExpr extends CBasicExpression<LongT> {

  private final CExpression<?> expression;

  public SizeOfExpr(CExpression<?> expr) {
    this.expression = expr;
    expr.setParent(this);
  }

  public CExpression<?> getExpression() {
    return expression;
  }

  /**
   * The result is the unsigned long type, whatever the measured expression's type is.
   */
  public LongT getType() {
    return LongT.ut();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
