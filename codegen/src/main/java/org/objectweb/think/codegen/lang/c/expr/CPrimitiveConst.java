/*
 * Holds a literal of a primitive type as that type plus the exact text to print, suffix included.
 * Subclasses such as the char, int and short constants build that text in their constructors, and
 * accept hands the node to the visitor for output.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CPrimitiveType;

/**
 * A literal of a primitive type, kept as the text to print (suffix included).
 */
public abstract class CPrimitiveConst<TypeClass extends CPrimitiveType<TypeClass, ?>>
    extends CBasicExpression<TypeClass> {

  private final TypeClass type;
  private final String val;

  protected CPrimitiveConst(TypeClass type, String val) {
    this.type = type;
    this.val = val;
  }

  public String getVal() {
    return val;
  }

  public TypeClass getType() {
    return type;
  }

  /**
   * The value lives in fixed literal text, so it is always a compile-time constant.
   */
  @Override
  public boolean constAtCompileTime() {
    return true;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
