/*
 * A short variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.ShortT;

public class Short extends CBasicVariable<ShortT> {

  public Short(CVariableDeclaration<ShortT> declaration) {
    super(declaration);
  }
}
