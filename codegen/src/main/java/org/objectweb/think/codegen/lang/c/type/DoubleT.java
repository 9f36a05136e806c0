/*
 * The double type: an 8-byte type whose default value is the literal "0" and whose literals are
 * kept as their written text.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * The C type "double".
 */
public class DoubleT extends CPrimitiveType<DoubleT, CPrimitiveConst<DoubleT>> {

  /**
   * Returns a new instance on each call, so specifiers added to one instance do not affect
   * another.
   */
  public static DoubleT t() {
    return new DoubleT();
  }

  private DoubleT() {
    // The super call receives null as the default value. The default literal needs this instance,
    // so it is only set after construction.
    super("double", 8, null);
    setDefVal(newConst("0"));
  }

  /** The literal as written, e.g. "1.5e3". */
  public CPrimitiveConst<DoubleT> newConst(String image) {
    // Uses an anonymous subclass because CPrimitiveConst is abstract and double has no constant
    // class of its own.
    return new CPrimitiveConst<DoubleT>(this, image) {};
  }

  public CBasicVariable<DoubleT> newVar(String name) {
    return newVar(new CBasicVariable<DoubleT>(newDeclaration(name)));
  }

  /**
   * Only another double type is compatible; no numeric conversions are considered.
   */
  public boolean isCompatibleWith(Type t) {
    return t instanceof DoubleT;
  }

  protected DoubleT _newType() {
    return new DoubleT();
  }
}
