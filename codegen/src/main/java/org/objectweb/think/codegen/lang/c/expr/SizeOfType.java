/*
 * Holds a type to be measured by sizeof; the type is not an expression, so no parent link is made.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.LongT;

/**
 * "sizeof(type)", of type unsigned long.
 */
public class SizeOfType extends CBasicExpression<LongT> {

  private final CType relatedType;

  public SizeOfType(CType type) {
    this.relatedType = type;
  }

  public CType getRelatedType() {
    return relatedType;
  }

  /**
   * The result is the unsigned long type, whatever the measured type is.
   */
  public LongT getType() {
    return LongT.ut();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
