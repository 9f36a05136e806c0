package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CDeclaration;

/**
 * A declaration that names a type: typedef, struct, union or enum declaration.
 */
public interface CTypeDefinition<TypeClass extends CType> extends CDeclaration<TypeClass> {

  /** The name without "struct "/"union "/"enum ". */
  String getUserName();

  void setUserName(String name);

  /** False for a predeclaration. */
  boolean isComplete();
}
