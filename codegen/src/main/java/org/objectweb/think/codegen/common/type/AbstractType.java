package org.objectweb.think.codegen.common.type;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.BasicStatement;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;

/**
 * Base class from which all primitive, simple, named and pointer and array
 * types inherits.
 * It handles some c specific things such as type declaration.
 */
public abstract class AbstractType<TypeClass extends Type>
 extends BasicStatement
 implements QualifiedType {

  /**
   * The type's name, in the target code, as well as the way to declare a
   * variable. This field is used to declare that a type can be referenced by
   * the user and thus, be re-used by a simple identifier.
   * 
   * Simple exemple:
   * Typedef ((CType) u32)
   * 
   * struct test definition
   *  CTypeDefinition ((CType)struct test)
   */
  protected CTypeDefinition<?> declaration;

  /**
   * Qualifiers are kept in insertion order, and duplicates are allowed.
   */
  private List<String> qualifiers = new ArrayList<String>(); 

  /**
   * @see org.objectweb.think.codegen.common.type.Type#getTypeDefinition()
   */
  public  CTypeDefinition<?>  getTypeDefinition() {
    return declaration;
  }

  /**
   * @see org.objectweb.think.codegen.common.type.Type#setTypeDefinition(org.objectweb.think.codegen.lang.c.type.CTypeDefinition)
   */
  public void setTypeDefinition(CTypeDefinition<?> declaration) {
    this.declaration = declaration;
  }

  /**
   * @see org.objectweb.think.codegen.common.type.Type#getAliasName()
   */
  public String getAliasName() {
    return this.declaration != null? this.declaration.getName():"";
  }

  /**
   * Builds a fresh instance through _newType, then copies fields onto it. Declaration and
   * sourceInfo are shared with the copy.
   */
  public TypeClass duplicate(boolean deepCopy) {
    TypeClass newType = _newType();
    copyFields(newType, deepCopy);
    return newType;
  } 

  protected abstract TypeClass _newType();

  protected void copyFields(TypeClass copy, boolean deepCopy) {
    ((AbstractType<?>) copy).sourceInfo = this.sourceInfo;
    ((AbstractType<?>) copy).declaration = this.declaration;

    // The qualifiers are copied into the copy's own list, so later changes on either type do not
    // affect the other.
    for(String qual : qualifiers) {
      ((AbstractType<?>)copy).qualifiers.add(qual);
    }
  }

  public TypeClass addQualifier(String qualifier) {
    this.qualifiers.add(qualifier);
    // This is an unchecked cast; it returns this for chaining.
    return (TypeClass) this;
  }

  public List<String> getQualifiers() {
    return qualifiers;
  }

  public TypeClass removeQualifier(String qualifier) {
    // List.remove(Object) drops only the first occurrence of a repeated qualifier.
    this.qualifiers.remove(qualifier);
    return (TypeClass) this;
  }

  /**
   * pos must be within 0..size, or List.add throws IndexOutOfBoundsException.
   */
  public TypeClass addQualifier(String qualifier, int pos) {
    qualifiers.add(pos, qualifier);
    return (TypeClass) this;
  }

  public boolean hasQualifier(String qualifier) {
    return qualifiers.contains(qualifier);
  }

  /**
   * The check runs both ways, as a set comparison. Order and repeat counts are ignored, so [const,
   * volatile] matches [volatile, const, const].
   */
  public boolean hasCompatibleQualifiers(QualifiedType type) {
    for(String qual : qualifiers) {
      if (!type.hasQualifier(qual)) return false;
    }

    for(String qual : type.getQualifiers()) {
      if (!hasQualifier(qual)) return false;
    }
    return true;
  }
}
