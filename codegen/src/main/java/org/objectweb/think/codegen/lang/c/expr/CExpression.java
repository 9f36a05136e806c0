package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.expr.Expression;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * A C expression. Any expression can be used as a statement.
 */
public interface CExpression<TypeClass extends CType> extends Expression<TypeClass>, CStatement {

  /** Whether "__extension__" is printed before the expression. */
  boolean hasExtKeyword();

  void setHasExtKeyword(boolean b);

  /** "op(this)" for op among "+", "-", "~", "!". */
  default CExpression<TypeClass> newUnaryExpression(String op) {
    return new CUnaryExpression<TypeClass>(op, this);
  }
}
