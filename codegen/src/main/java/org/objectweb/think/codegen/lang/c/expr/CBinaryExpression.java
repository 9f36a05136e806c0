package org.objectweb.think.codegen.lang.c.expr;

import java.util.Arrays;
import java.util.List;

import org.objectweb.think.codegen.common.expr.BinaryExpression;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * "(left op right)".
 */
public class CBinaryExpression<TypeClass extends CType> extends BinaryExpression<TypeClass>
    implements CExpression<TypeClass> {

  /** C binary operators by increasing priority; operators of one string share a level. */
  private static final List<String> LEVELS = Arrays.asList(
      " || ", " && ", " | ", " ^ ", " & ", " == != ", " < > <= >= ", " << >> ", " + - ", " * / % ");

  private boolean extKeyword;

  public CBinaryExpression(String op, CExpression<? extends TypeClass> left, CExpression<?> right) {
    super(op, left, right);
  }

  private static int level(String op) {
    for (int i = 0; i < LEVELS.size(); i++) {
      if (LEVELS.get(i).contains(" " + op + " ")) return i;
    }
    return -1;
  }

  /**
   * Priority of op minus the priority of this expression's operator: 0 when both bind alike, so
   * that "a op (b x c)" must be read "(a op b) x c".
   */
  public int getPrecedence(String op) {
    return level(op) - level(operatorType);
  }

  @Override
  public CExpression<? extends TypeClass> getLeftOperand() {
    return (CExpression<? extends TypeClass>) leftOperand;
  }

  @Override
  public CExpression<?> getRightOperand() {
    return (CExpression<?>) rightOperand;
  }

  public boolean hasExtKeyword() {
    return extKeyword;
  }

  public void setHasExtKeyword(boolean b) {
    extKeyword = b;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
