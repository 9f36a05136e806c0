/*
 * Keeps its elements in the AbstractBlock list it extends. getType reads only the last element,
 * and the extKeyword flag is only stored and returned.
 */
package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * Comma expression "(a, b, ...)"; its value is the last element's.
 */
public class ExpressionList<TypeClass extends CType> extends AbstractBlock<CExpression<?>>
    implements CExpression<TypeClass> {

  private static final long serialVersionUID = 1L;

  private boolean extKeyword;

  @SuppressWarnings("unchecked")
  public TypeClass getType() {
    // An empty list has type null; for (a, b) the type is b's.
    return isEmpty() ? null : (TypeClass) get(size() - 1).getType();
  }

  public boolean constAtCompileTime() {
    return false;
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
