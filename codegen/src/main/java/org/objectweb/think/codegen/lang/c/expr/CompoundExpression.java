/*
 * Wraps a statement block as an expression whose type is taken from the block's final statement.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * GCC statement expression "({ ... })"; its value is the last statement's.
 */
public class CompoundExpression<TypeClass extends CType> extends CBasicExpression<TypeClass> {

  private final StatementBlock block;

  public CompoundExpression(StatementBlock block) {
    this.block = block;
    block.setParent(this);
  }

  public StatementBlock getBlock() {
    return block;
  }

  @SuppressWarnings("unchecked")
  public TypeClass getType() {
    // An empty block, or one ending in a statement that is not an expression, such as a
    // declaration, gives null. For example, "({ int a = 1; a + 1; })" takes the type of "a + 1".
    CStatement last = block.isEmpty() ? null : block.get(block.size() - 1);
    return last instanceof CExpression ? ((CExpression<TypeClass>) last).getType() : null;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
