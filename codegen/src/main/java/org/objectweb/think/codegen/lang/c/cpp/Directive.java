package org.objectweb.think.codegen.lang.c.cpp;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.writer.CodeGenWriter;
import org.objectweb.think.codegen.writer.CodeGenWriterListener;

/**
 * A preprocessor directive that writes itself; as a writer listener it can mark its lines.
 */
public abstract class Directive extends CBasicStatement implements CPPStatement, CodeGenWriterListener {

  public abstract void generate(CodeGenWriter ctx);

  public void endOfLine(CodeGenWriter ctx) {
  }

  public void afterTab(CodeGenWriter ctx) {
  }
}
