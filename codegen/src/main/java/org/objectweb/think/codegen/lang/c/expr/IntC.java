/*
 * Builds int literals, either from a number or from text kept exactly as written.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.IntT;

public class IntC extends CPrimitiveConst<IntT> {

  public IntC(IntT t, long value) {
    // Appends "U" when the type carries the "unsigned" specifier, so 5 becomes "5U".
    super(t, value + (t.hasSpecifier("unsigned") ? "U" : ""));
  }

  /** The literal as written, e.g. "0x1F". */
  public IntC(String image) {
    super(IntT.t(), image);
  }

  public IntC(long value) {
    this(IntT.t(), value);
  }
}
