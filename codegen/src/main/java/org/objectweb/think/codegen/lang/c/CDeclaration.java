package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.var.Declaration;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * A declaration of a C variable or type.
 */
public interface CDeclaration<TypeClass extends CType> extends CStatement, Declaration<TypeClass> {

  TypeClass getType();

  /** The C name, e.g. "x", "struct foo", "enum e". */
  String getName();

  boolean isPredeclaration();
}
