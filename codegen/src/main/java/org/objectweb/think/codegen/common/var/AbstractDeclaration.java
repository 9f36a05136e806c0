package org.objectweb.think.codegen.common.var;

import org.objectweb.think.codegen.common.BasicStatement;
import org.objectweb.think.codegen.common.type.Type;

public abstract class AbstractDeclaration<TypeClass extends Type> extends BasicStatement {

  /** A fresh, empty instance of the concrete class. */
  protected abstract AbstractDeclaration<TypeClass> _newDecl();

  /** Copies the subclass fields into copy. */
  protected abstract void _copyField(AbstractDeclaration<TypeClass> copy, boolean deepCopy);

  public AbstractDeclaration<TypeClass> duplicate(boolean deepCopy) {
    AbstractDeclaration<TypeClass> d = _newDecl();
    _copyField(d, deepCopy);
    return d;
  }
}
