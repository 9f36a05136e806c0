/*
 * A brace initializer that is both a block of element expressions and an expression whose type
 * comes from the array it initializes.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.var.Array;

/**
 * Brace initializer "{e0, e1, ...}" of an array variable.
 */
public class ArrayInitValue<ElemTypeClass extends CType> extends AbstractBlock<CExpression<?>>
    implements CExpression<ArrayT<ElemTypeClass>> {

  private static final long serialVersionUID = 1L;

  private final Array<ElemTypeClass> var;
  private boolean extKeyword;

  public ArrayInitValue(Array<ElemTypeClass> var) {
    this.var = var;
  }

  /**
   * With no target array the initializer is untyped, and null is returned.
   */
  public ArrayT<ElemTypeClass> getType() {
    return var == null ? null : var.getType();
  }

  /**
   * Stops at the first non-constant element. For example, {1, x} with a non-constant x gives
   * false, while an empty initializer gives true.
   */
  public boolean constAtCompileTime() {
    for (CExpression<?> e : this) {
      if (!e.constAtCompileTime()) return false;
    }
    return true;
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
