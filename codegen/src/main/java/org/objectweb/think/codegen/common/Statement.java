package org.objectweb.think.codegen.common;

import org.objectweb.think.codegen.lang.c.SourceInfo;

/**
 * A node of the code tree.
 */
public interface Statement {

  Statement getParent();

  void setParent(Statement parent);

  Scope getScope();

  void setScope(Scope scope);

  SourceInfo getSourceInfo();

  void setSourceInfo(SourceInfo si);

  /** Replaces the direct child oldChild (matched by identity) with newChild. */
  void replaceChild(Statement oldChild, Statement newChild);
}
