/*
 * A base for C statements with no children; accept dispatches to visit(CBasicStatement), which
 * CBasicVisitor leaves empty.
 */
package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.BasicStatement;

public abstract class CBasicStatement extends BasicStatement implements CStatement {

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
