/*
 * Models a prefix operator applied to one operand expression; the node adds no type logic of its
 * own and defers to the operand.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * "op(operand)"; its type is the operand's.
 */
public class CUnaryExpression<TypeClass extends CType> extends CBasicExpression<TypeClass> {

  private final String operator;
  private final CExpression<TypeClass> operand;

  public CUnaryExpression(String operator, CExpression<TypeClass> operand) {
    this.operator = operator;
    this.operand = operand;
    // Registers this node as the operand's parent, which is how the tree is linked upward.
    operand.setParent(this);
  }

  public String getOperator() {
    return operator;
  }

  public CExpression<?> getOperand() {
    return operand;
  }

  /**
   * Read from the operand on every call rather than stored, so "-x" with x an int reports int.
   */
  public TypeClass getType() {
    return operand.getType();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
