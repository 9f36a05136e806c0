/*
 * Models an expression made of an operator string and two operand expressions, and keeps each
 * operand's parent link pointing at this node. The constructor goes through the setters, so both
 * operands get this node as their parent. replaceChild swaps an operand, matched by identity,
 * through the same setters. The type and constness are derived from the operands.
 */
package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.type.Type;

/**
 * Basis implementation for a binary expression
 * <pre>
 *    expression ::=  expression <operator-type> expression 
 * </pre>
 */
public abstract class BinaryExpression<T extends Type>
    extends BasicExpression<T>  {


  protected String operatorType;
  protected Expression<? extends T> leftOperand;
  protected Expression<?> rightOperand;


  public BinaryExpression(String operatorType, Expression<? extends T> leftOperand, Expression<?> rightOperand) {
    this.operatorType = operatorType;
    this.setLeftOperand(leftOperand);
    this.setRightOperand(rightOperand);
  }
  
  @Override
  public boolean constAtCompileTime() {
    // True only when both sides are compile-time constants; the right side is not asked if the
    // left one is not.
    return leftOperand.constAtCompileTime() && rightOperand.constAtCompileTime();
  }

  @Override
  public T getType() {
    // The result type is the left operand's type; the right operand's type is never consulted.
    return leftOperand.getType();
  }

  public void replaceChild(Statement oldChild, Statement newChild) {
    if (leftOperand == oldChild) {
      this.setLeftOperand((Expression<T>) newChild);
    } else if(rightOperand == oldChild) {
      this.setRightOperand((Expression) newChild);
    }
  }

  public Expression<? extends T> getLeftOperand() {
    return leftOperand;
  }

  public void setLeftOperand(Expression<? extends T> leftOperand) {
    // The old operand is detached only if its parent is still this node, so an operand already
    // moved under another parent keeps that link.
    if (this.leftOperand!=null && this.leftOperand.getParent() == this) {
      this.leftOperand.setParent(null);
    }
    
    leftOperand.setParent(this);
    this.leftOperand = leftOperand;
  }

  public Expression<?> getRightOperand() {
    return rightOperand;
  }

  public void setRightOperand(Expression<?> rightOperand) {
    if (this.rightOperand!= null && this.rightOperand.getParent() == this) {
      this.rightOperand.setParent(null);
    }
    
    rightOperand.setParent(this);
    this.rightOperand = rightOperand;
  }

  public String getOperatorType() {
    return operatorType;
  }

  public void setOperatorType(String operatorType) {
    this.operatorType = operatorType;
  }
}
