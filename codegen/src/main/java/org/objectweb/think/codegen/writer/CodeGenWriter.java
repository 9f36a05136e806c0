package org.objectweb.think.codegen.writer;

import org.objectweb.think.codegen.lang.c.GenFileGenerator;

/**
 * Line-oriented output of generated code, with indentation and listeners called at line
 * boundaries.
 */
public interface CodeGenWriter {

  void out(String s);

  void outln(String s);

  void incTab();

  void decTab();

  /** Pads the current line with c up to column col. */
  void fill(int col, char c);

  void pushListener(CodeGenWriterListener l);

  void popListener();

  int getLineNumber();

  void setLineNumber(int i);

  /** Whether nothing has been written on the current line yet. */
  boolean isNewline();

  GenFileGenerator getCurrentFileBlock();

  void setCurrentFileBlock(GenFileGenerator fileBlock);

  /** Drops what was written so far. */
  void clear();
}
