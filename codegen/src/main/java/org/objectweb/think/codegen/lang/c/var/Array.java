package org.objectweb.think.codegen.lang.c.var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.ArrayInitValue;
import org.objectweb.think.codegen.lang.c.expr.ArrayValue;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.IntT;

/**
 * An array variable. It contains its elements: those of a constant index, in elements (null where
 * not created), and those of a computed index, with the index in elementIndex.
 */
public class Array<ElemTypeClass extends CType> extends CBasicVariable<ArrayT<ElemTypeClass>>
    implements CVariableContainer<CVariable> {

  public List<CVariable> elements = new ArrayList<CVariable>();
  public Map<CVariable, CExpression<IntT>> elementIndex = new HashMap<CVariable, CExpression<IntT>>();
  private Pointer<ElemTypeClass> pointerView;

  public Array(CVariableDeclaration<ArrayT<ElemTypeClass>> declaration) {
    super(declaration);
  }

  private CVariable newElement() {
    CVariable e = getType().getElementType().newVar("");
    e.setVariableContainer(this);
    return e;
  }

  /** Elements of constant index, in index order; null where none was created. */
  public CVariable[] getElements() {
    return elements.toArray(new CVariable[elements.size()]);
  }

  /** Element "a[index]", created if needed and create is set, else null. */
  public CVariable getElement(int index, boolean create) {
    if (index >= elements.size() || elements.get(index) == null) {
      if (!create) return null;
      while (elements.size() <= index) elements.add(null);
      elements.set(index, newElement());
    }
    return elements.get(index);
  }

  /** A new element "a[index]" for a computed index. */
  @SuppressWarnings("unchecked")
  public CVariable getElement(CExpression<?> index) {
    CVariable e = newElement();
    elementIndex.put(e, (CExpression<IntT>) index);
    return e;
  }

  /** This array decayed to a pointer to its first element. */
  @SuppressWarnings("unchecked")
  public Pointer<ElemTypeClass> asPointer() {
    if (pointerView == null) {
      pointerView = ((CBasicType<ElemTypeClass>) getType().getElementType()).newPointerT().newVar("");
      pointerView.setVariableContainer(this);
    }
    return pointerView;
  }

  public boolean isArrayAsPointer(Pointer<?> p) {
    return p != null && p == pointerView;
  }

  /**
   * The value set on the array, else "{...}" made of the initial values of its elements (the
   * default value of the element type where an element has none), or null if none has one.
   */
  @Override
  public CExpression<?> getInitValue() {
    CExpression<?> v = super.getInitValue();
    if (v != null) return v;
    ArrayInitValue<ElemTypeClass> init = new ArrayInitValue<ElemTypeClass>(this);
    boolean any = false;
    for (CVariable e : elements) {
      CExpression<?> ev = e == null ? null : e.getInitValue();
      any |= ev != null;
      init.add(ev != null ? ev : ((CBasicType<?>) getType().getElementType()).defaultValue());
    }
    return any ? init : null;
  }

  @Override
  public ArrayValue<ElemTypeClass> getExpression() {
    return new ArrayValue<ElemTypeClass>(this);
  }

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
