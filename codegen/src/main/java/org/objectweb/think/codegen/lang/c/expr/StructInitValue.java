/*
 * Fixes the generic struct-or-union initial value to struct types, and routes visitor dispatch to
 * the struct-specific visit overload.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.var.Struct;

public class StructInitValue extends StructOrUnionInitValue<StructT, Struct, StructValue, StructInitValue> {

  private static final long serialVersionUID = 1L;

  public StructInitValue(Struct from) {
    super(from);
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
