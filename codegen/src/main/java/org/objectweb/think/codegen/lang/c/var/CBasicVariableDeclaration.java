/*
 * Holds a C variable declaration. Beyond the name and type kept by the base class, it stores
 * storage specifiers, an asm label, an attribute, an unnamed-field marker and preprocessor
 * directives. The _newDecl and _copyField overrides supply the blank instance and the field copy
 * used by duplicate. The specifier list is copied, while the directive list is shared.
 * getGenerateAsMacro always returns false, so these declarations are never printed as macros.
 */
package org.objectweb.think.codegen.lang.c.var;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.var.AbstractDeclaration;
import org.objectweb.think.codegen.common.var.BasicVariableDeclaration;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * Declaration "[storage] type name [__asm__(...)] [__attribute__((...))] [= init]".
 */
public class CBasicVariableDeclaration<TypeClass extends CType> extends BasicVariableDeclaration<TypeClass>
    implements CVariableDeclaration<TypeClass> {

  private List<String> storageSpecifiers = new ArrayList<String>();
  private String asm;
  private String attribute;
  private String unamedField;
  private List<String> directiveList;

  public CBasicVariableDeclaration(String name, TypeClass type) {
    super(name, type, false);
  }

  /**
   * This no-argument constructor is used by _newDecl; _copyField then fills in the fields.
   */
  protected CBasicVariableDeclaration() {
  }

  @Override
  protected CBasicVariableDeclaration<TypeClass> _newDecl() {
    return new CBasicVariableDeclaration<TypeClass>();
  }

  @Override
  protected void _copyField(AbstractDeclaration<TypeClass> copy, boolean deepCopy) {
    super._copyField(copy, deepCopy);
    CBasicVariableDeclaration<TypeClass> d = (CBasicVariableDeclaration<TypeClass>) copy;
    d.isSharable = isSharable;
    // The copy gets a fresh list, so adding "static" to the copy leaves this declaration's
    // specifiers unchanged; directiveList below is shared by reference instead.
    d.storageSpecifiers = new ArrayList<String>(storageSpecifiers);
    d.asm = asm;
    d.attribute = attribute;
    d.unamedField = unamedField;
    d.directiveList = directiveList;
  }

  @Override
  public CBasicVariableDeclaration<TypeClass> duplicate(boolean deepCopy) {
    return (CBasicVariableDeclaration<TypeClass>) super.duplicate(deepCopy);
  }

  @Override
  public CVariable getVar() {
    return (CVariable) super.getVar();
  }

  public boolean hasStorageSpecifier(String s) {
    return storageSpecifiers.contains(s);
  }

  public void addStorageSpecifier(String s) {
    // Duplicates are ignored: adding "static" twice keeps one entry.
    if (!storageSpecifiers.contains(s)) storageSpecifiers.add(s);
  }

  public void removeStorageSpecifier(String s) {
    storageSpecifiers.remove(s);
  }

  public List<String> getStorageSpecifiers() {
    // The live list is returned, so additions made through it skip the duplicate check.
    return storageSpecifiers;
  }

  public CVariablePredeclaration<TypeClass> newPredeclaration() {
    // The predeclaration copies the specifiers as they are now; later changes here do not reach
    // it.
    return new CVariablePredeclaration<TypeClass>(this);
  }

  public String getAsm() {
    return asm;
  }

  public void setAsm(String asm) {
    this.asm = asm;
  }

  public String getAttribute() {
    return attribute;
  }

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public boolean getGenerateAsMacro() {
    return false;
  }

  public boolean isUnamedField() {
    // Any non-null id marks the field unnamed; setting null clears the mark.
    return unamedField != null;
  }

  public void setUnamedField(String id) {
    unamedField = id;
  }

  public List<String> getDirectiveList() {
    return directiveList;
  }

  public void setDirectiveList(List<String> directives) {
    directiveList = directives;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
