package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.QualifiedType;
import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.var.CVariable;

public interface CType extends Type, CStatement, QualifiedType {

  /** The definition (typedef, struct/union/enum declaration) that names this type, or null. */
  CTypeDefinition<?> getDeclaration();

  CTypeDefinition<?> getTypeDefinition();

  CVariable newVar(String name);

  PointerT<?> newPointerT();

  /** Type of a function returning this type, with no parameters yet. */
  FunctionT<?> newFunctionT();

  /** Text of "__attribute__((...))", or null. */
  String getAttribute();

  void setAttribute(String attribute);

  /** Makes this type print as a new typedef name, and returns that typedef. */
  TypeDef<?> setTypeDefName(String name);
}
