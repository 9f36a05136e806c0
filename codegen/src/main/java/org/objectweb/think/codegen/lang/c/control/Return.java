/*
 * A return statement with an optional value, dispatched through visit(Return).
 */
package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

public class Return extends CBasicStatement {

  /** Null for a bare "return". */
  private final CExpression<?> returnExpr;

  public Return() {
    this(null);
  }

  /**
   * A null expression gives a bare return, and only a non-null one is reparented; this is what
   * lets the no-argument constructor delegate here.
   */
  public Return(CExpression<?> expr) {
    returnExpr = expr;
    if (expr != null) expr.setParent(this);
  }

  public CExpression<?> getReturnExpr() {
    return returnExpr;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
