/*
 * Marks a block as a function body, so visitors receive it through their FunctionBlock overload.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CVisitor;

/**
 * Body of a function.
 */
public class FunctionBlock extends CBlock {

  private static final long serialVersionUID = 1L;

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
