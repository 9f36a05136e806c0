/*
 * Models C "void": size 0, compatible only with another VoidT, and with no default value, so
 * callers must handle null from defaultValue.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * The C type "void".
 */
public class VoidT extends CBasicType<VoidT> {

  public static VoidT t() {
    return new VoidT();
  }

  private VoidT() {
    specifiers.add("void");
  }

  /** Only meaningful as a typedef name or behind a pointer. */
  public CBasicVariable<VoidT> newVar(String name) {
    return newVar(new CBasicVariable<VoidT>(newDeclaration(name)));
  }

  public int getStorageSize() {
    // Zero, since a void value takes no storage.
    return 0;
  }

  public boolean isCompatibleWith(Type t) {
    return t instanceof VoidT;
  }

  public CExpression<VoidT> defaultValue() {
    // The result is null because there is no void value to initialize anything with.
    return null;
  }

  protected VoidT _newType() {
    return new VoidT();
  }
}
