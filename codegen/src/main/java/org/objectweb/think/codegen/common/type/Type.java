package org.objectweb.think.codegen.common.type;

import org.objectweb.think.codegen.common.var.Variable;

public interface Type {

  boolean isCompatibleWith(Type t);

  int getStorageSize();

  /** Copy of this type; a deep copy also duplicates the types it contains. */
  <T extends Type> T duplicate(boolean deepCopy);

  /** A new variable of this type, with its own declaration. */
  Variable newVar(String name);
}
