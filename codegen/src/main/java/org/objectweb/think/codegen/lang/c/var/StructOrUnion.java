package org.objectweb.think.codegen.lang.c.var;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.FieldAssignment;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionValue;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;

/**
 * A struct or union variable. It contains one variable per field, made when first asked for.
 */
public abstract class StructOrUnion<TypeClass extends StructOrUnionT<TypeClass,VarClass,ValueClass,InitValueClass>,
                           VarClass extends StructOrUnion<TypeClass,VarClass,ValueClass,InitValueClass>,
                           ValueClass extends StructOrUnionValue<TypeClass,VarClass,ValueClass,InitValueClass>,
                           InitValueClass extends StructOrUnionInitValue<TypeClass,VarClass,ValueClass,InitValueClass>>
    extends CBasicVariable<TypeClass> implements CVariableContainer<CVariable> {

  private List<CVariable> fields;

  protected StructOrUnion(CVariableDeclaration<TypeClass> declaration) {
    super(declaration);
  }

  /** The field variables, in declaration order. */
  public List<CVariable> getFields() {
    if (fields == null) {
      fields = new ArrayList<CVariable>();
      for (CVariableDeclaration<?> fd : getType().getFieldDeclarations()) {
        CVariable f = (CVariable) fd.newVar();
        f.setVariableContainer(this);
        fields.add(f);
      }
    }
    return fields;
  }

  /** The field of that name, also looked for in unnamed struct/union members; null if none. */
  public CVariable getField(String name) {
    for (CVariable f : getFields()) {
      if (f.getDeclaration().isUnamedField() && f instanceof StructOrUnion) {
        CVariable inner = ((StructOrUnion<?, ?, ?, ?>) f).getField(name);
        if (inner != null) return inner;
      } else if (name.equals(f.getLocalName())) {
        return f;
      }
    }
    return null;
  }

  /** The field at that position, null past the last one. */
  public CVariable getField(int index) {
    return index < getFields().size() ? getFields().get(index) : null;
  }

  public void removeVariable(CVariable field) {
    getFields().remove(field);
  }

  @Override
  public abstract ValueClass getExpression();

  /**
   * The value set on the variable, else "{.f = v, ...}" made of the fields that have an initial
   * value (those of an unnamed member are designated directly), or null if none has one.
   */
  @Override
  @SuppressWarnings("unchecked")
  public CExpression<?> getInitValue() {
    CExpression<?> v = super.getInitValue();
    if (v != null) return v;
    List<FieldAssignment> inits = new ArrayList<FieldAssignment>();
    addFieldInits(inits);
    if (inits.isEmpty()) return null;
    InitValueClass init = (InitValueClass) getType().defaultValue();
    init.addAll(inits);
    return init;
  }

  private void addFieldInits(List<FieldAssignment> inits) {
    if (fields == null) return;
    for (CVariable f : fields) {
      if (f.getDeclaration().isUnamedField() && f instanceof StructOrUnion) {
        ((StructOrUnion<?, ?, ?, ?>) f).addFieldInits(inits);
      } else if (f.getInitValue() != null) {
        inits.add(new FieldAssignment(f, f.getInitValue()));
      }
    }
  }
}
