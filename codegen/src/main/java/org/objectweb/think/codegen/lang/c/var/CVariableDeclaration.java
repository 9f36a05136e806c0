package org.objectweb.think.codegen.lang.c.var;

import java.util.List;

import org.objectweb.think.codegen.common.var.VariableDeclaration;
import org.objectweb.think.codegen.lang.c.CDeclaration;
import org.objectweb.think.codegen.lang.c.type.CType;

public interface CVariableDeclaration<TypeClass extends CType>
    extends VariableDeclaration<TypeClass>, CDeclaration<TypeClass> {

  CVariable getVar();

  void setType(TypeClass t);

  void setName(String name);

  /** A sharable declaration (struct field) holds any number of variables. */
  void setSharable(boolean isSharable);

  boolean hasStorageSpecifier(String s);

  void addStorageSpecifier(String s);

  void removeStorageSpecifier(String s);

  /** "static", "extern", ... printed before the type. */
  List<String> getStorageSpecifiers();

  /** A forward declaration of this variable, with its storage specifiers. */
  CVariablePredeclaration<TypeClass> newPredeclaration();

  /** "__asm__" label, or null. */
  String getAsm();

  void setAsm(String asm);

  String getAttribute();

  void setAttribute(String attribute);

  /** Print as a #define (a const with an initial value). */
  boolean getGenerateAsMacro();

  /** An anonymous struct/union member, or an unnamed bit-field. */
  boolean isUnamedField();

  /** Marks this field unnamed; id tells it apart from other unnamed fields. */
  void setUnamedField(String id);

  /** Preprocessor lines printed before the declaration. */
  List<String> getDirectiveList();

  void setDirectiveList(List<String> directives);

  CVariableDeclaration<TypeClass> duplicate(boolean deepCopy);
}
