package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;

public class GotoStatement extends CBasicStatement {

  /** Null while the label of a forward jump is not known yet. */
  private Label label;

  public GotoStatement(Label label) {
    this.label = label;
  }

  public Label getLabel() {
    return label;
  }

  public void setLabel(Label label) {
    this.label = label;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
