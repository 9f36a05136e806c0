/*
 * Declares a struct with its fields. Each getPredeclaration call returns a new "struct name"
 * predeclaration tied to the same struct type.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.StructInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructValue;
import org.objectweb.think.codegen.lang.c.var.Struct;

/**
 * "struct name { fields }".
 */
public class StructTDeclaration extends StructOrUnionTDeclaration<StructT, Struct, StructValue, StructInitValue> {

  public StructTDeclaration(StructT type) {
    super(type);
  }

  public CTypeDefinition<StructT> getPredeclaration() {
    // No name is set on the predeclaration here, unlike the union declaration.
    return new StructTPredeclaration(type);
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
