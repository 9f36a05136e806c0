/*
 * Base for arithmetic types. Each has a fixed storage size in bytes, a default-value literal, and
 * a factory for literals built from text.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;

/**
 * An arithmetic type with literals of class ConstClass.
 */
public abstract class CPrimitiveType<TypeClass extends CPrimitiveType<TypeClass, ConstClass>,
                                     ConstClass extends CPrimitiveConst<TypeClass>>
    extends CBasicType<TypeClass> {

  private final int storageSize;
  /**
   * Not final, so that subclasses can set the default after construction, once the default literal
   * can be built from this very instance.
   */
  private ConstClass defVal;

  /**
   * Adds the specifier only after the other constructor has run, so the type prints with it, for
   * example "double".
   */
  protected CPrimitiveType(String specifier, int storageSize, ConstClass defVal) {
    this(storageSize, defVal);
    specifiers.add(specifier);
  }

  protected CPrimitiveType(int storageSize, ConstClass defVal) {
    this.storageSize = storageSize;
    this.defVal = defVal;
  }

  public void setDefVal(ConstClass v) {
    defVal = v;
  }

  /** The literal written image. */
  public abstract ConstClass newConst(String image);

  public int getStorageSize() {
    return storageSize;
  }

  public CExpression<TypeClass> defaultValue() {
    return defVal;
  }
}
