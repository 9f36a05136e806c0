/*
 * Writes one #undef line for the stored macro name.
 */
package org.objectweb.think.codegen.lang.c.cpp;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.writer.CodeGenWriter;

public class MacroUndef extends Directive {

  String macroName;

  public MacroUndef(String macroName) {
    this.macroName = macroName;
  }

  /**
   * Output is #undef NAME, with the '#' supplied by beforeTab while this object is the pushed
   * listener.
   */
  public void generate(CodeGenWriter ctx) {

    ctx.pushListener(this);
    ctx.out("undef " + macroName);
    ctx.popListener();
  }

  public void endOfLine(CodeGenWriter ctx) {
  }

  public void beforeTab(CodeGenWriter ctx) {
    ctx.out("#");
  }

  public void afterTab(CodeGenWriter ctx) {
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
