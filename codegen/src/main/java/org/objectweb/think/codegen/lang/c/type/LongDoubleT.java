/*
 * Models C "long double" with a storage size of 12, printed from the two specifiers "long" and
 * "double". Each t() call makes a new instance whose default value is the literal "0".
 */
package org.objectweb.think.codegen.lang.c.type;

import java.util.Arrays;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;

/**
 * The C type "long double".
 */
public class LongDoubleT extends CPrimitiveType<LongDoubleT, CPrimitiveConst<LongDoubleT>> {

  public static LongDoubleT t() {
    return new LongDoubleT();
  }

  private LongDoubleT() {
    super(12, null);
    // The list keeps the order of the array, so the type prints as "long double" and not "double
    // long".
    specifiers.addAll(Arrays.asList("long", "double"));
    setDefVal(newConst("0"));
  }

  /** The literal as written, e.g. "1.5e3". */
  public CPrimitiveConst<LongDoubleT> newConst(String image) {
    return new CPrimitiveConst<LongDoubleT>(this, image) {};
  }

  public CBasicVariable<LongDoubleT> newVar(String name) {
    return newVar(new CBasicVariable<LongDoubleT>(newDeclaration(name)));
  }

  public boolean isCompatibleWith(Type t) {
    // A plain double is not compatible; only another long double is.
    return t instanceof LongDoubleT;
  }

  protected LongDoubleT _newType() {
    return new LongDoubleT();
  }
}
