package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CharT;
import org.objectweb.think.codegen.lang.c.type.PointerT;

/**
 * A string literal; the content is kept without quotes, as escaped in the source.
 */
public class CString extends CBasicExpression<PointerT<CharT>> {

  private final String string;
  private final boolean unicode;

  public CString(String s) {
    this(s, false);
  }

  /** unicode: the literal has the "L" prefix. */
  public CString(String s, boolean unicode) {
    this.string = s;
    this.unicode = unicode;
  }

  public String getString() {
    return string;
  }

  public boolean isUnicode() {
    return unicode;
  }

  public PointerT<CharT> getType() {
    return CharT.t().newPointerT();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
