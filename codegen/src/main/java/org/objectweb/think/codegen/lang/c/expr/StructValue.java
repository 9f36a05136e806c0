/*
 * Fixes the generic struct-or-union value to struct types.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.var.Struct;

public class StructValue extends StructOrUnionValue<StructT, Struct, StructValue, StructInitValue> {

  public StructValue(Struct var) {
    super(var);
  }
}
