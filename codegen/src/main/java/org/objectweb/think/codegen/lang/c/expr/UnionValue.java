/*
 * Fixes the generic union-or-struct value to union types.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.var.Union;

public class UnionValue extends StructOrUnionValue<UnionT, Union, UnionValue, UnionInitValue> {

  public UnionValue(Union var) {
    super(var);
  }
}
