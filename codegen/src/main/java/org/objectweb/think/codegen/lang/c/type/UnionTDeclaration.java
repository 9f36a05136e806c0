/*
 * Declares a union with its fields. Each getPredeclaration call makes a new "union name"
 * predeclaration and gives it this declaration's user name.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.UnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.UnionValue;
import org.objectweb.think.codegen.lang.c.var.Union;

/**
 * "union name { fields }".
 */
public class UnionTDeclaration extends StructOrUnionTDeclaration<UnionT, Union, UnionValue, UnionInitValue> {

  public UnionTDeclaration(UnionT type) {
    super(type);
  }

  public CTypeDefinition<UnionT> getPredeclaration() {
    UnionTPredeclaration p = new UnionTPredeclaration(type);
    // The user name is copied so the predeclaration and the declaration carry the same name.
    p.setUserName(getUserName());
    return p;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
