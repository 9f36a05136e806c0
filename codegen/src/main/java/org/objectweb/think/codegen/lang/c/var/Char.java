/*
 * A char variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.CharT;

public class Char extends CBasicVariable<CharT> {

  public Char(CVariableDeclaration<CharT> declaration) {
    super(declaration);
  }
}
