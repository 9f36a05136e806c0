package org.objectweb.think.codegen.common.var;

public interface Variable {

  /** Links this variable to its declaration, which records it. */
  void setDeclaration(VariableDeclaration<?> declaration);
}
