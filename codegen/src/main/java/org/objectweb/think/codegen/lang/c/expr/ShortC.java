/*
 * Builds short literals; the value is printed as a plain decimal number, with no suffix.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.ShortT;

public class ShortC extends CPrimitiveConst<ShortT> {

  public ShortC(ShortT t, int value) {
    super(t, Integer.toString(value));
  }

  public ShortC(int value) {
    this(ShortT.t(), value);
  }
}
