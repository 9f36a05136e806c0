/*
 * Models a C for loop as a block whose own contents are the loop body, with the init and iteration
 * clauses kept in two separate statement blocks and the test in an expression. Visitors dispatch
 * through accept on the loop and on each clause block.
 */
package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

public class For extends CBlock {

  private static final long serialVersionUID = 1L;

  /**
   * Inner (non-static) class, so each instance is tied to an enclosing For; it holds the init
   * statements and sends visitors to their own visit overload.
   */
  public class ForInit extends AbstractBlock<Statement> implements CStatement {

    private static final long serialVersionUID = 1L;

    public void accept(CVisitor v) {
      v.visit(this);
    }
  }

  public class ForIter extends AbstractBlock<Statement> implements CStatement {

    private static final long serialVersionUID = 1L;

    public void accept(CVisitor v) {
      v.visit(this);
    }
  }

  public ForInit init = new ForInit();
  public ForIter iter = new ForIter();
  public CExpression<?> condition;

  /**
   * A null init or iter leaves the matching clause block empty instead of adding a null element;
   * condition is stored as given, null included.
   */
  public For(final Statement init, final CExpression<?> condition,
      final Statement iter) {

    if (init != null) {
      this.init.add(init);
    }
    this.condition = condition;
    if (iter != null) {
      this.iter.add(iter);
    }
  }

  public For(final Statement init, final CExpression<?> condition,
      final CStatement iter, final CStatement[] statements) {
    this(init, condition, iter);
    // Body statements go into the loop block itself, in array order; a null array throws.
    for (CStatement s : statements) {
      this.add(s);
    }
  }

  public CExpression<?> getCondition() {
    return condition;
  }

  public void setCondition(final CExpression<?> condition) {
    this.condition = condition;
  }

  public ForInit getInit() {
    return init;
  }

  public void setInit(final ForInit init) {
    this.init = init;
  }

  public ForIter getIter() {
    return iter;
  }

  public void setIter(final ForIter iter) {
    this.iter = iter;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
