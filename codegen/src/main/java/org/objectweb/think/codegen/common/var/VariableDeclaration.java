package org.objectweb.think.codegen.common.var;

import org.objectweb.think.codegen.common.type.Type;

public interface VariableDeclaration<TypeClass extends Type> extends Declaration<TypeClass> {

  TypeClass getType();

  String getName();

  /** Makes this declaration a predeclaration that forwards to main. */
  void setMainDeclaration(VariableDeclaration<TypeClass> main);

  void addVar(Variable var);

  Variable getVar();

  Variable newVar();
}
