/*
 * A C break statement; it holds no state and only dispatches to visit(Break).
 */
package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;

public class Break extends CBasicStatement {

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
