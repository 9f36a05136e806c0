/*
 * Models an enum's forward reference, which prints no values; its name lives on the enum type's
 * declaration, so setUserName here renames that declaration too.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CVisitor;

/**
 * "enum name" without its values; the name is the one of the enum's declaration.
 */
public class EnumTPredeclaration extends CBasicTypeDeclaration<EnumT> {

  private final EnumT type;

  public EnumTPredeclaration(EnumT type) {
    this.type = type;
  }

  public String getName() {
    // For a user name "color" this yields "enum color".
    return "enum " + getUserName();
  }

  public String getUserName() {
    return type.getDeclaration().getUserName();
  }

  public void setUserName(String name) {
    type.getDeclaration().setUserName(name);
  }

  public EnumT getType() {
    return type;
  }

  public boolean isComplete() {
    // A predeclaration gives no values, so the type stays incomplete.
    return false;
  }

  @Override
  public boolean isPredeclaration() {
    return true;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
