/*
 * The ordered argument expressions of a function call; as a CStatement it reaches visitors through
 * visit(ArgumentBlock).
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;

/**
 * Arguments of a function call.
 */
public class ArgumentBlock extends AbstractBlock<CExpression<?>> implements CStatement {

  private static final long serialVersionUID = 1L;

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
