package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.ArrayInitValue;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.var.Array;

/**
 * Array of ElemTypeClass. The size is either a number, or an expression, or unknown ("[]").
 */
public class ArrayT<ElemTypeClass extends CType> extends CBasicType<ArrayT<ElemTypeClass>> {

  public static final int UNDEFINED_SIZE = -1;

  private ElemTypeClass elementType;
  private CExpression<?> sizeExpr;
  private int size;

  ArrayT(ElemTypeClass elementType, CExpression<?> sizeExpr, int size) {
    this.elementType = elementType;
    this.sizeExpr = sizeExpr;
    this.size = size;
  }

  public ElemTypeClass getElementType() {
    return elementType;
  }

  /** Whether the size is a known number. */
  public boolean isSizeDefined() {
    return size != UNDEFINED_SIZE;
  }

  /** The size expression, or null. */
  public CExpression<?> getSizeExpr() {
    return sizeExpr;
  }

  public int getSize() {
    return size;
  }

  public Array<ElemTypeClass> newVar(String name) {
    return newVar(new Array<ElemTypeClass>(newDeclaration(name)));
  }

  /** 0 unless the size is a known number. */
  public int getStorageSize() {
    return isSizeDefined() ? size * elementType.getStorageSize() : 0;
  }

  /** Arrays of compatible elements whose known sizes agree. */
  public boolean isCompatibleWith(Type t) {
    if (!(t instanceof ArrayT)) return false;
    ArrayT<?> a = (ArrayT<?>) t;
    return elementType.isCompatibleWith(a.elementType)
        && (!isSizeDefined() || !a.isSizeDefined() || size == a.size);
  }

  /** An empty "{}". */
  public CExpression<ArrayT<ElemTypeClass>> defaultValue() {
    return new ArrayInitValue<ElemTypeClass>(null);
  }

  protected ArrayT<ElemTypeClass> _newType() {
    return new ArrayT<ElemTypeClass>(null, null, UNDEFINED_SIZE);
  }

  @Override
  protected void copyFields(ArrayT<ElemTypeClass> copy, boolean deepCopy) {
    super.copyFields(copy, deepCopy);
    copy.elementType = deepCopy ? elementType.<ElemTypeClass>duplicate(true) : elementType;
    copy.sizeExpr = sizeExpr;
    copy.size = size;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
