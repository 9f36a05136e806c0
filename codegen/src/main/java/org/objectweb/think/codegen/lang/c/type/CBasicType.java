package org.objectweb.think.codegen.lang.c.type;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.type.AbstractType;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.var.CBasicVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;

/**
 * Base of the C types. A type prints as the name of its declaration when it has one, else as its
 * specifiers ("unsigned", "int", ...).
 */
public abstract class CBasicType<TypeClass extends CType> extends AbstractType<TypeClass>
    implements CType {

  protected List<String> specifiers = new ArrayList<String>();
  private String attribute;
  private final List<CVariable> createdVars = new ArrayList<CVariable>();

  public List<String> getSpecifiers() {
    return specifiers;
  }

  public boolean hasSpecifier(String s) {
    return specifiers.contains(s);
  }

  public void addSpecifier(String s) {
    specifiers.add(s);
  }

  @Override
  public TypeClass duplicate(boolean deepCopy) {
    return super.duplicate(deepCopy);
  }

  @Override
  protected void copyFields(TypeClass copy, boolean deepCopy) {
    super.copyFields(copy, deepCopy);
    CBasicType<?> c = (CBasicType<?>) copy;
    c.specifiers = new ArrayList<String>(specifiers);
    c.attribute = attribute;
  }

  @SuppressWarnings("unchecked")
  public CTypeDefinition<TypeClass> getDeclaration() {
    return (CTypeDefinition<TypeClass>) declaration;
  }

  public void setDeclaration(CTypeDefinition<TypeClass> d) {
    declaration = d;
  }

  public abstract CVariable newVar(String name);

  /** Records var as created from this type and returns it. */
  protected <V extends CVariable> V newVar(V var) {
    createdVars.add(var);
    return var;
  }

  public List<CVariable> getCreatedVars() {
    return createdVars;
  }

  @SuppressWarnings("unchecked")
  public CVariableDeclaration<TypeClass> newDeclaration(String name) {
    return new CBasicVariableDeclaration<TypeClass>(name, (TypeClass) this);
  }

  public abstract CExpression<TypeClass> defaultValue();

  @SuppressWarnings("unchecked")
  public PointerT<TypeClass> newPointerT() {
    return new PointerT<TypeClass>((TypeClass) this);
  }

  @SuppressWarnings("unchecked")
  public FunctionT<TypeClass> newFunctionT() {
    return new FunctionT<TypeClass>((TypeClass) this);
  }

  /** Array of this type whose size is the given expression. */
  @SuppressWarnings("unchecked")
  public ArrayT<TypeClass> newArrayT(CExpression<?> size) {
    return new ArrayT<TypeClass>((TypeClass) this, size, ArrayT.UNDEFINED_SIZE);
  }

  /** Array of this type of the given size, or ArrayT.UNDEFINED_SIZE for "[]". */
  @SuppressWarnings("unchecked")
  public ArrayT<TypeClass> newArrayT(int size) {
    return new ArrayT<TypeClass>((TypeClass) this, null, size);
  }

  /** A variable of this type standing for e converted to it. */
  public CVariable newCast(CExpression<?> e) {
    CVariable v = newVar("");
    v.setVariableContainer(new Cast<TypeClass>((TypeClass) this, e));
    return v;
  }

  /** "((this type) e)". */
  @SuppressWarnings("unchecked")
  public CExpression<TypeClass> newCastExpr(CExpression<?> e) {
    return new Cast<TypeClass>((TypeClass) this, e);
  }

  public String getAttribute() {
    return attribute;
  }

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  /**
   * Any type may be hidden: a function type asks for it while it prints its return or parameter
   * types with their output turned off (FunctionT.setOutputReturnType/setOutputParamTypes).
   */
  public boolean isHidden() {
    return true;
  }

  @SuppressWarnings("unchecked")
  public TypeDef<TypeClass> setTypeDefName(String name) {
    TypeDef<TypeClass> td = new TypeDef<TypeClass>(((CBasicType<TypeClass>) duplicate(false)).newDeclaration(name));
    declaration = td;
    return td;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
