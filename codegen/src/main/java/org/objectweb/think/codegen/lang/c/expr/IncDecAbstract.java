/*
 * One class covers all four increment and decrement forms. Two fields select the form: the
 * operator text and whether the operator is prefixed or postfixed.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * "++" or "--", prefixed or postfixed, on a variable.
 */
public class IncDecAbstract<TypeClass extends CType> extends CBasicExpression<TypeClass> {

  private final CExpression<TypeClass> varExpr;
  private final boolean postfixed;
  private final String operandStr;

  /** operandStr is "++" or "--". */
  public IncDecAbstract(CExpression<TypeClass> varExpr, boolean postfixed, String operandStr) {
    this.varExpr = varExpr;
    this.postfixed = postfixed;
    this.operandStr = operandStr;
    varExpr.setParent(this);
  }

  public boolean isPostfixed() {
    return postfixed;
  }

  public CExpression<?> getVarExpr() {
    return varExpr;
  }

  public String getOperandStr() {
    return operandStr;
  }

  /**
   * The type is the target variable's type, in both prefix and postfix form.
   */
  public TypeClass getType() {
    return varExpr.getType();
  }

  public void accept(CVisitor v) {
    // Dispatches to visitIncDecAbstract rather than an overloaded visit. A single visitor method
    // therefore handles all four forms by reading isPostfixed and getOperandStr.
    v.visitIncDecAbstract(this);
  }
}
