/*
 * A brace-less run of statements that is also a Scope; visitors reach it through
 * visit(StatementBlock), and ReferenceTracker does not collect variables declared in it.
 */
package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Scope;

/**
 * A sequence of statements, printed without braces.
 */
public class StatementBlock extends AbstractBlock<CStatement> implements CStatement, Scope {

  private static final long serialVersionUID = 1L;

  /**
   * Enclosing scope; null until setParentScope is called, and this class never sets it itself.
   */
  private Scope parentScope;

  public void accept(CVisitor v) {
    v.visit(this);
  }

  public Scope getParentScope() {
    return parentScope;
  }

  public void setParentScope(Scope scope) {
    this.parentScope = scope;
  }
}
