/*
 * Holds a variable to be measured by sizeof; it takes a basic variable rather than an expression.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.LongT;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * "sizeof(variable)", of type unsigned long.
 */
public class SizeOfVar extends CBasicExpression<LongT> {

  private final CBasicVariable<?> variable;

  public SizeOfVar(CBasicVariable<?> var) {
    this.variable = var;
  }

  public CBasicVariable<?> getVariable() {
    return variable;
  }

  /**
   * The result is the unsigned long type, whatever the variable's declared type is.
   */
  public LongT getType() {
    return LongT.ut();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
