/*
 * Represents an if / else-if / else chain: an ordered list of condition-and-block pairs followed
 * by one else block. Callers either pass pairs to a constructor or call newIfBlock to append an
 * empty pair and fill it in. replaceChild walks the pairs in order, so a child can be swapped
 * wherever it sits.
 */
package org.objectweb.think.codegen.lang.c.control;

import java.util.Vector;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

/**
 * if (cond 1) { block 1} else if (cond2) { block 2} else ..... else { block n}
 */

public class IfElse extends CBasicStatement {

  /**
   * One branch of the chain; the no-arg form starts with a null condition and an empty block to be
   * filled in later.
   */
  public static class IfBlock {

    public CExpression<?> condition;
    public CBlock block;

    public IfBlock(final CExpression<?> condition, final CBlock block) {
      this.condition = condition;
      this.block = block;
    }

    /**
     * Wraps the given statements in a fresh CBlock, keeping array order.
     */
    public IfBlock(final CExpression<?> condition,
        final CStatement[] statements) {
      this.condition = condition;
      this.block = new CBlock();
      for (CStatement s : statements) {
        this.block.add(s);
      }
    }

    public IfBlock() {
      condition = null;
      block = new CBlock();
    }

    public CBlock getBlock() {
      return block;
    }

    public void setBlock(final CBlock block) {
      this.block = block;
    }

    public CExpression<?> getCondition() {
      return condition;
    }

    public void setCondition(final CExpression<?> condition) {
      this.condition = condition;
    }
  }

  /**
   * Branches in source order; getBlock indexes into this list, so index 0 is the first condition.
   */
  Vector<IfBlock> blocks = new Vector<IfBlock>();
  Object id;
  CBlock elseBlock;

  public IfElse() {
    super();
    elseBlock = new CBlock();
  }

  /**
   * All constructors but the last create an empty else block, so elseBlock is non-null unless one
   * is passed in or set later.
   */
  public IfElse(final IfBlock[] ifBlocks) {
    super();
    for (IfBlock ifb : ifBlocks) {
      blocks.add(ifb);
    }
    elseBlock = new CBlock();
  }

  public IfElse(final IfBlock ifBlock) {
    super();
    blocks.add(ifBlock);
    elseBlock = new CBlock();
  }

  public IfElse(final IfBlock[] ifBlocks, final CBlock elseBlock) {
    super();
    for (IfBlock ifb : ifBlocks) {
      blocks.add(ifb);
    }
    this.elseBlock = elseBlock;
  }

  public IfBlock newIfBlock() {
    IfBlock ifBlock = new IfBlock();
    this.blocks.add(ifBlock);
    return ifBlock;
  }

  IfBlock getBlock(final int numBlock) {
    return blocks.get(numBlock);
  }

  public Vector<IfBlock> getBlocks() {
    return this.blocks;
  }

  public Object getId() {
    return id;
  }

  public void setId(final Object id) {
    this.id = id;
  }

  public CBlock getElseBlock() {
    return elseBlock;
  }

  public void setElseBlock(final CBlock elseBlock) {
    this.elseBlock = elseBlock;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }

  /**
   * Finds oldChild by identity, not equals, in branch order: a match on a branch's condition
   * replaces that condition, otherwise a branch whose block contains oldChild hands the swap to
   * that block. The first hit returns; if no branch matches, the call goes to the else block.
   */
  public void replaceChild(Statement oldChild, Statement newChild) {

    for (IfBlock ifb : blocks) {
      if (ifb.condition == oldChild) {
        ifb.condition = (CExpression) newChild;
        return;
      } else if (ifb.block.contains(oldChild)) {
        ifb.block.replaceChild(oldChild, newChild);
        return;
      }
    }
    elseBlock.replaceChild(oldChild, newChild);
  }
}
