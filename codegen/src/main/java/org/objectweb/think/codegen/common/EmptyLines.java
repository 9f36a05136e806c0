/*
 * A leaf statement that holds only a fixed count of blank lines. Its accept sends it to
 * visit(EmptyLines), which CBasicVisitor leaves empty.
 */
package org.objectweb.think.codegen.common;

import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;

/**
 * Blank lines kept between two statements.
 */
public class EmptyLines extends BasicStatement implements CStatement {

  private final int numlines;

  public EmptyLines(int numlines) {
    this.numlines = numlines;
  }

  public int getNumlines() {
    return numlines;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
