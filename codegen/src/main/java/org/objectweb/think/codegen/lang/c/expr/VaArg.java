/*
 * Reads the next variadic argument, given as an expression and a type. The keyword text is kept so
 * that it prints as it was written.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * "__builtin_va_arg(expr, type)"; the keyword is kept as written.
 */
public class VaArg extends CBasicExpression<CType> {

  private final String vaArgString;
  private final CExpression<?> expr;
  private final CType type;

  public VaArg(String vaArgString, CExpression<?> expr, CType type) {
    this.vaArgString = vaArgString;
    this.expr = expr;
    this.type = type;
  }

  public String getVaArgString() {
    return vaArgString;
  }

  public CExpression<?> getExpr() {
    return expr;
  }

  /**
   * The type is the one passed to the constructor, not the type of the variadic list expression.
   */
  public CType getType() {
    return type;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
