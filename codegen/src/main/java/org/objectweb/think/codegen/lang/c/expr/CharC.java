package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.CharT;

public class CharC extends CPrimitiveConst<CharT> {

  /** Printed as the number. */
  public CharC(CharT t, int value) {
    super(t, Integer.toString(value));
  }

  /** The literal as written, quotes included, e.g. "'a'". */
  public CharC(String image) {
    super(CharT.t(), image);
  }

  public CharC(int value) {
    this(CharT.t(), value);
  }

  /** Printed as a character literal, escaped when needed. */
  public CharC(char c) {
    super(CharT.t(), "'" + (c == '\'' || c == '\\' ? "\\" + c
        : c >= ' ' && c < 127 ? String.valueOf(c) : "\\" + Integer.toOctalString(c & 0xFF)) + "'");
  }
}
