/*
 * Emits one C #include line for a stored path.
 */
package org.objectweb.think.codegen.lang.c.cpp;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.writer.CodeGenWriter;

public class IncludeDirective extends Directive {

  String path;
  boolean inIncPath;

  public IncludeDirective(final String path, final boolean inIncPath) {
    super();

    this.path = path;
    this.inIncPath = inIncPath;
  }

  /**
   * inIncPath picks the delimiters: true gives include <stdio.h>, false gives include "stdio.h";
   * the '#' comes from beforeTab while this is the pushed listener.
   */
  public void generate(final CodeGenWriter ctx) {

    ctx.pushListener(this);
    ctx.out("include " + (inIncPath ? "<" : "\"") + path
        + (inIncPath ? ">" : "\""));
    ctx.popListener();
  }

  public void beforeTab(CodeGenWriter ctx) {

    ctx.out("#");
  }

  public void accept(final CVisitor v) {
    v.visit(this);
  }

}
