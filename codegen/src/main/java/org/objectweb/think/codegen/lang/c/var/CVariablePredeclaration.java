/*
 * Models a forward declaration of a variable or function. It keeps the declaration and its own
 * copy of the storage specifiers, taken at construction, so specifiers added here, such as
 * "extern", do not change the declaration.
 */
package org.objectweb.think.codegen.lang.c.var;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * Forward declaration "[storage] type name" of a variable or function; it starts with the storage
 * specifiers of the declaration.
 */
public class CVariablePredeclaration<TypeClass extends CType> extends CBasicStatement {

  private final CVariableDeclaration<TypeClass> declaration;
  private final List<String> storageSpecifiers;

  public CVariablePredeclaration(CVariableDeclaration<TypeClass> declaration) {
    this.declaration = declaration;
    // The specifiers are copied once, so later changes on the declaration are not seen here.
    storageSpecifiers = new ArrayList<String>(declaration.getStorageSpecifiers());
  }

  public CVariableDeclaration<TypeClass> getDeclaration() {
    return declaration;
  }

  public List<String> getStorageSpecifiers() {
    return storageSpecifiers;
  }

  public void addStorageSpecifier(String s) {
    // This adder has no duplicate check, unlike the declaration's own.
    storageSpecifiers.add(s);
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
