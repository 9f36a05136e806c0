package org.objectweb.think.codegen.common;

/**
 * Scope of the compiler builtin types and variables; it has no parent.
 */
public class BuiltinScope implements Scope {

  public Scope getParentScope() {
    return null;
  }

  public void setParentScope(Scope scope) {
  }
}
