package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;

/**
 * "typedef type name", given by the declaration of name with the aliased type.
 */
public class TypeDef<TypeClass extends CType> extends CBasicTypeDeclaration<TypeClass> {

  private final CVariableDeclaration<TypeClass> vd;

  public TypeDef(CVariableDeclaration<TypeClass> vd) {
    this.vd = vd;
  }

  public CVariableDeclaration<TypeClass> getVariableDeclaration() {
    return vd;
  }

  /** The aliased type. */
  public TypeClass getReferencedType() {
    return vd.getType();
  }

  public TypeClass getType() {
    return vd.getType();
  }

  /** A new type, without qualifiers, that prints as this typedef name. */
  public CType newType() {
    CBasicType<?> t = vd.getType().duplicate(false);
    t.getQualifiers().clear();
    t.setTypeDefinition(this);
    return t;
  }

  public String getName() {
    return vd.getName();
  }

  public String getUserName() {
    return vd.getName();
  }

  public void setUserName(String name) {
    vd.setName(name);
  }

  public boolean isComplete() {
    return true;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
