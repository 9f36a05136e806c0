/*
 * Stores a code tree node's parent, scope and source info in plain fields, set and read with no
 * checks. replaceChild does nothing here, so a node with children has to override it for
 * replacement to take effect.
 */
package org.objectweb.think.codegen.common;

import org.objectweb.think.codegen.lang.c.SourceInfo;

/**
 * Field-backed implementation of the Statement links; a leaf by default.
 */
public abstract class BasicStatement implements Statement {

  protected SourceInfo sourceInfo;
  private Statement parent;
  private Scope scope;

  public Statement getParent() {
    return parent;
  }

  public void setParent(Statement parent) {
    this.parent = parent;
  }

  public Scope getScope() {
    return scope;
  }

  public void setScope(Scope scope) {
    this.scope = scope;
  }

  public SourceInfo getSourceInfo() {
    return sourceInfo;
  }

  public void setSourceInfo(SourceInfo si) {
    this.sourceInfo = si;
  }

  public void replaceChild(Statement oldChild, Statement newChild) {
  }
}
