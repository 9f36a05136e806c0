/*
 * Base class for statements that define a type; it carries an optional documentation string.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.CBasicStatement;

public abstract class CBasicTypeDeclaration<TypeClass extends CType> extends CBasicStatement
    implements CTypeDefinition<TypeClass> {

  private String doc;

  public String getDoc() {
    return doc;
  }

  public void setDoc(String doc) {
    this.doc = doc;
  }

  /**
   * Returns false by default; subclasses that represent predeclarations are expected to override
   * this.
   */
  public boolean isPredeclaration() {
    return false;
  }
}
