/*
 * Models GCC typeof over an expression. Size and compatibility are read from the expression's type
 * each time they are asked for, so they follow later changes to it. There is no default value, so
 * defaultValue gives null.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * GCC "typeof(expr)": the type of an expression.
 */
public class TypeOf<TypeClass extends CType> extends CBasicType<TypeOf<TypeClass>> {

  private final CExpression<TypeClass> expr;

  public TypeOf(CExpression<TypeClass> expr) {
    this.expr = expr;
  }

  public CExpression<TypeClass> getExpr() {
    return expr;
  }

  public CBasicVariable<TypeOf<TypeClass>> newVar(String name) {
    return newVar(new CBasicVariable<TypeOf<TypeClass>>(newDeclaration(name)));
  }

  public int getStorageSize() {
    return expr.getType().getStorageSize();
  }

  public boolean isCompatibleWith(Type t) {
    // Another typeof is unwrapped to its expression's type before comparing, so typeof(x) and
    // typeof(y) match when x and y have compatible types.
    return expr.getType().isCompatibleWith(t instanceof TypeOf ? ((TypeOf<?>) t).expr.getType() : t);
  }

  public CExpression<TypeOf<TypeClass>> defaultValue() {
    return null;
  }

  protected TypeOf<TypeClass> _newType() {
    // The copy shares the same expression object.
    return new TypeOf<TypeClass>(expr);
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
