package org.objectweb.think.codegen.common;

/**
 * A naming scope (file, block, parameter list, struct).
 */
public interface Scope {

  Scope getParentScope();

  void setParentScope(Scope scope);
}
