/*
 * Pairs a type with an initial value to form a C99 compound literal.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * C99 compound literal "(type) {...}".
 */
public class CompoundLiterals<TypeClass extends CType> extends CBasicExpression<TypeClass> {

  private final TypeClass type;
  private final CExpression<?> initValue;

  public CompoundLiterals(TypeClass type, CExpression<?> initValue) {
    this.type = type;
    this.initValue = initValue;
  }

  /**
   * Returns the declared type rather than the init value's type. A brace-block initialiser may
   * have no type of its own: a struct or union init value built from null returns null.
   */
  public TypeClass getType() {
    return type;
  }

  public CExpression<?> getInitValue() {
    return initValue;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
