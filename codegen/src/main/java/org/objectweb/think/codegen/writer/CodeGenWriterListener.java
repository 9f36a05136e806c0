package org.objectweb.think.codegen.writer;

/**
 * Called by a CodeGenWriter at each line start (before and after the indentation) and line end.
 */
public interface CodeGenWriterListener {

  void beforeTab(CodeGenWriter ctx);

  void afterTab(CodeGenWriter ctx);

  void endOfLine(CodeGenWriter ctx);
}
