/*
 * Base class for C expressions: it adds a per-node flag to the shared expression logic, and this
 * class only stores the flag and returns it.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.expr.BasicExpression;
import org.objectweb.think.codegen.lang.c.type.CType;

public abstract class CBasicExpression<TypeClass extends CType> extends BasicExpression<TypeClass>
    implements CExpression<TypeClass> {

  private boolean extKeyword;

  public boolean hasExtKeyword() {
    return extKeyword;
  }

  public void setHasExtKeyword(boolean b) {
    extKeyword = b;
  }
}
