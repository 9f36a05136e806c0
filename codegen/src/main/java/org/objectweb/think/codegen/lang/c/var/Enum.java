/*
 * An enum-typed variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.EnumT;

public class Enum extends CBasicVariable<EnumT> {

  public Enum(CVariableDeclaration<EnumT> declaration) {
    super(declaration);
  }
}
