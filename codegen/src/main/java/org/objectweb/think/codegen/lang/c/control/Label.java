/*
 * A named jump target. GotoStatement refers to the Label object itself, and only the name string
 * is stored here.
 */
package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;

public class Label extends CBasicStatement {

  private final String label;

  public Label(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
