/*
 * Models the 4-byte C type "float". Each t() call makes a new instance whose default value is the
 * literal "0". Constants keep their source text, and variables are plain basic variables.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * The C type "float".
 */
public class FloatT extends CPrimitiveType<FloatT, CPrimitiveConst<FloatT>> {

  public static FloatT t() {
    return new FloatT();
  }

  private FloatT() {
    super("float", 4, null);
    // The default constant is built from this instance, so it carries this float type.
    setDefVal(newConst("0"));
  }

  /** The literal as written, e.g. "1.5e3". */
  public CPrimitiveConst<FloatT> newConst(String image) {
    return new CPrimitiveConst<FloatT>(this, image) {};
  }

  public CBasicVariable<FloatT> newVar(String name) {
    return newVar(new CBasicVariable<FloatT>(newDeclaration(name)));
  }

  public boolean isCompatibleWith(Type t) {
    // Only another float is compatible; any other type, such as a double, gives false.
    return t instanceof FloatT;
  }

  protected FloatT _newType() {
    return new FloatT();
  }
}
