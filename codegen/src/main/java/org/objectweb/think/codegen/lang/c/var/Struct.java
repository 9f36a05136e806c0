/*
 * A struct variable whose fields come from StructOrUnion; it reads as a StructValue and visits as
 * a struct.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.StructInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructValue;
import org.objectweb.think.codegen.lang.c.type.StructT;

public class Struct extends StructOrUnion<StructT, Struct, StructValue, StructInitValue> {

  public Struct(CVariableDeclaration<StructT> declaration) {
    super(declaration);
  }

  public StructValue getExpression() {
    // Each call builds a new StructValue over this variable.
    return new StructValue(this);
  }

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
