/*
 * Fixes the generic struct-or-union initial value to union types, and routes visitor dispatch to
 * the union-specific visit overload.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.var.Union;

public class UnionInitValue extends StructOrUnionInitValue<UnionT, Union, UnionValue, UnionInitValue> {

  private static final long serialVersionUID = 1L;

  public UnionInitValue(Union from) {
    super(from);
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
