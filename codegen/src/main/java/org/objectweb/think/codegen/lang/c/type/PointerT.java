/*
 * Models a C pointer type whose own qualifiers apply to the pointer itself. It makes pointer
 * variables and casts, reports a size of 4 and compares by referenced types. It copies itself
 * either shallowly or together with a duplicate of its referenced type.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.var.Pointer;

/**
 * Pointer to RefTypeClass; its qualifiers are the pointer's own ("char * const").
 */
public class PointerT<RefTypeClass extends CType> extends CBasicType<PointerT<RefTypeClass>> {

  private RefTypeClass referencedType;

  /**
   * The constructor is package-private, so code outside this package cannot call it directly.
   */
  PointerT(RefTypeClass referencedType) {
    this.referencedType = referencedType;
  }

  public RefTypeClass getReferencedType() {
    return referencedType;
  }

  public void setReferencedType(RefTypeClass t) {
    referencedType = t;
  }

  public Pointer<RefTypeClass> newVar(String name) {
    return newVar(new Pointer<RefTypeClass>(newDeclaration(name)));
  }

  @Override
  @SuppressWarnings("unchecked")
  public Pointer<RefTypeClass> newCast(CExpression<?> e) {
    // The superclass cast is narrowed to Pointer so callers get pointer operations without
    // casting.
    return (Pointer<RefTypeClass>) super.newCast(e);
  }

  public int getStorageSize() {
    return 4;
  }

  /** Pointers to compatible types. */
  public boolean isCompatibleWith(Type t) {
    // The check is recursive: int** matches int** only when the inner int* types match, and those
    // in turn compare their int types. A non-pointer argument gives false before its field is
    // read.
    return t instanceof PointerT && referencedType.isCompatibleWith(((PointerT<?>) t).referencedType);
  }

  /** The null pointer. */
  public CExpression<PointerT<RefTypeClass>> defaultValue() {
    // The null pointer is a cast of the integer constant 0 to this pointer type.
    return new Cast<PointerT<RefTypeClass>>(this, new IntC(0));
  }

  protected PointerT<RefTypeClass> _newType() {
    // The referenced type starts null; copyFields below sets it on the copy.
    return new PointerT<RefTypeClass>(null);
  }

  @Override
  protected void copyFields(PointerT<RefTypeClass> copy, boolean deepCopy) {
    super.copyFields(copy, deepCopy);
    // A deep copy also duplicates the referenced type, so changing the copy's target leaves the
    // original's untouched; a shallow copy shares it.
    copy.referencedType = deepCopy ? referencedType.<RefTypeClass>duplicate(true) : referencedType;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
