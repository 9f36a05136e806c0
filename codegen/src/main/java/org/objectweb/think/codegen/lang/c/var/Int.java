/*
 * An int variable; all its behavior comes from the basic variable.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.type.IntT;

public class Int extends CBasicVariable<IntT> {

  public Int(CVariableDeclaration<IntT> declaration) {
    super(declaration);
  }
}
