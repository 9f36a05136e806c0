package org.objectweb.think.codegen.lang.c;

import java.util.HashMap;
import java.util.Map;

import org.objectweb.think.codegen.common.Scope;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.ParameterBlock;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;

/**
 * Collects, by name, the declarations of the variables and the type definitions that the visited
 * statements use. Variables declared inside a block or a parameter list are not collected. A type
 * that has a definition is collected and not entered.
 */
public class ReferenceTracker extends CBasicVisitor {

  public Map<String, CVariableDeclaration<?>> referencedVariables;
  public Map<String, CTypeDefinition<?>> referencedTypes;
  /** Whether a newly found type definition is visited too, for what it references in turn. */
  private final boolean recursive;

  public ReferenceTracker() {
    this(new HashMap<String, CVariableDeclaration<?>>(), new HashMap<String, CTypeDefinition<?>>(), true);
  }

  public ReferenceTracker(Map<String, CVariableDeclaration<?>> referencedVariables,
      Map<String, CTypeDefinition<?>> referencedTypes, boolean recursive) {
    this.referencedVariables = referencedVariables;
    this.referencedTypes = referencedTypes;
    this.recursive = recursive;
  }

  public Map<String, CTypeDefinition<?>> getReferencedTypes() {
    return referencedTypes;
  }

  public void clear() {
    referencedVariables.clear();
    referencedTypes.clear();
  }

  @Override
  public void visit(CBasicVariable<?> v) {
    CVariableDeclaration<?> d = v.getDeclaration();
    if (v.getVariableContainer() != null) {
      super.visit(v);
    } else if (d != null) {
      Scope s = d.getScope();
      if (!(s instanceof StatementBlock || s instanceof ParameterBlock)) {
        referencedVariables.put(d.getName(), d);
      }
    }
  }

  /** Records the definition of t; returns false if t has none and must be entered. */
  private boolean track(CType t) {
    CTypeDefinition<?> td = t.getDeclaration();
    if (td == null) return false;
    if (referencedTypes.put(td.getName(), td) == null && recursive) td.accept(this);
    return true;
  }

  @Override
  public void visit(CBasicType<?> t) {
    track(t);
  }

  @Override
  public void visit(StructT t) {
    if (!track(t)) super.visit(t);
  }

  @Override
  public void visit(UnionT t) {
    if (!track(t)) super.visit(t);
  }

  @Override
  public void visit(EnumT t) {
    track(t);
  }

  @Override
  public <RefTypeClass extends CType> void visit(PointerT<RefTypeClass> t) {
    if (!track(t)) super.visit(t);
  }

  @Override
  public <ElemTypeClass extends CType> void visit(ArrayT<ElemTypeClass> t) {
    if (!track(t)) super.visit(t);
  }

  @Override
  public <RetTypeClass extends CType> void visit(FunctionT<RetTypeClass> t) {
    if (!track(t)) super.visit(t);
  }
}
