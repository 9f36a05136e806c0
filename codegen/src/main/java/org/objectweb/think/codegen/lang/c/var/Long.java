/*
 * A long variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.LongT;

public class Long extends CBasicVariable<LongT> {

  public Long(CVariableDeclaration<LongT> declaration) {
    super(declaration);
  }
}
