package org.objectweb.think.codegen.writer;

import java.io.PrintStream;

/**
 * Writes the generated code to a PrintStream.
 */
public class OutputCodeGenWriter extends AbstractCodeGenWriter {

  public static final OutputCodeGenWriter stdOut = new OutputCodeGenWriter(System.out);

  private final PrintStream out;

  public OutputCodeGenWriter(PrintStream out) {
    this.out = out;
  }

  @Override
  protected void _startLine() {
  }

  @Override
  protected void _out(String str) {
    out.print(str);
  }

  /** What is printed cannot be taken back; only the pending output is flushed. */
  public void clear() {
    out.flush();
  }
}
