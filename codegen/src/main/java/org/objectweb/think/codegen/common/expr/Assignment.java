/*
 * Holds the three parts of an assignment, makes itself the parent of both operands, and takes its
 * type from the left side.
 */
package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CBasicExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * "(lvalue op rvalue)" with op "=", "+=", ...
 */
public class Assignment<TypeClass extends CType> extends CBasicExpression<TypeClass> {

  private final CExpression<TypeClass> lvalue;
  private final String assigType;
  private final CExpression<?> rvalue;

  public Assignment(CExpression<TypeClass> lvalue, String assigType, CExpression<?> rvalue) {
    this.lvalue = lvalue;
    this.assigType = assigType;
    this.rvalue = rvalue;
    // Both operands must be non-null, because their parent is set here; each one gets this
    // assignment as its parent.
    lvalue.setParent(this);
    rvalue.setParent(this);
  }

  public Expression<?> getLvalue() {
    return lvalue;
  }

  public Expression<?> getRvalue() {
    return rvalue;
  }

  public String getAssigType() {
    return assigType;
  }

  /**
   * For x += 1.5 with an int x, the type is int whatever the right side's type is.
   */
  public TypeClass getType() {
    return lvalue.getType();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
