/*
 * Models a while loop as a CBlock whose statements form the body, with the condition kept apart
 * and dispatched through visit(WhileDo).
 */
package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

/**
 * "while (condition) { ... }"; the body is this block's statements.
 */
public class WhileDo extends CBlock {

  private static final long serialVersionUID = 1L;

  private final CExpression<?> condition;

  /**
   * The condition must be non-null, because it is reparented to this loop at once.
   */
  public WhileDo(CExpression<?> condition) {
    this.condition = condition;
    condition.setParent(this);
  }

  public CExpression<?> getCondition() {
    return condition;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
