package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Statement;

/**
 * A block of any statements, printed without a trailing separator.
 */
public class BasicBlock<Element extends Statement> extends AbstractBlock<Element> implements CStatement {

  private static final long serialVersionUID = 1L;

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
