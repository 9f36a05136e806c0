/*
 * Models a C union variable on top of StructOrUnion's shared field handling; its expression is a
 * new UnionValue over itself, and visitors are dispatched to their union-specific visit.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.UnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.UnionValue;
import org.objectweb.think.codegen.lang.c.type.UnionT;

public class Union extends StructOrUnion<UnionT, Union, UnionValue, UnionInitValue> {

  public Union(CVariableDeclaration<UnionT> declaration) {
    super(declaration);
  }

  public UnionValue getExpression() {
    return new UnionValue(this);
  }

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
