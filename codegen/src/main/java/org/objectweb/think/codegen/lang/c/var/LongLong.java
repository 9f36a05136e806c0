/*
 * A long long variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.LongLongT;

public class LongLong extends CBasicVariable<LongLongT> {

  public LongLong(CVariableDeclaration<LongLongT> declaration) {
    super(declaration);
  }
}
