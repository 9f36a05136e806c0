/*
 * A designated initializer is a statement, not an expression. It pairs a struct or union field
 * with the value given to it, and such statements fill the brace block of a struct or union init
 * value.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * Designated initializer ".field = value".
 */
public class FieldAssignment extends CBasicStatement {

  private final CVariable field;
  private final CExpression<?> value;

  public FieldAssignment(CVariable field, CExpression<?> value) {
    this.field = field;
    this.value = value;
  }

  public CVariable getField() {
    return field;
  }

  public CExpression<?> getValue() {
    return value;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
