/*
 * Represents a C variable as a statement tied to one declaration, from which it takes its type,
 * name and static flag. It keeps its own optional local name, initial value and container. It
 * builds new expressions for reading the variable, assigning to it, taking its address and
 * incrementing or decrementing it. Subclasses may override getExpression to return a more specific
 * value, which assignments and increments then use.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.common.var.VariableContainer;
import org.objectweb.think.codegen.common.var.VariableDeclaration;
import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.AddressOf;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.IncDecAbstract;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * A variable of type TypeClass; also used as is for the types without a variable class of their
 * own (void, float, double, typeof).
 */
public class CBasicVariable<TypeClass extends CType> extends CBasicStatement implements CVariable {

  private CVariableDeclaration<TypeClass> declaration;
  private String localName;
  private CExpression<?> initValue;
  private VariableContainer<?> variableContainer;

  public CBasicVariable(CVariableDeclaration<TypeClass> declaration) {
    setDeclaration(declaration);
  }

  @SuppressWarnings("unchecked")
  public void setDeclaration(VariableDeclaration<?> declaration) {
    this.declaration = (CVariableDeclaration<TypeClass>) declaration;
    // The declaration is told about this variable. Because the constructor goes through this
    // setter, every new variable is registered with its declaration.
    declaration.addVar(this);
  }

  public CVariableDeclaration<TypeClass> getDeclaration() {
    return declaration;
  }

  public TypeClass getType() {
    return declaration.getType();
  }

  /** The declaration's name unless set otherwise. */
  public String getLocalName() {
    // A field whose declaration is named "x" prints as "x" until setLocalName sets another name;
    // setting null falls back to the declaration's name again.
    return localName != null ? localName : declaration.getName();
  }

  public void setLocalName(String name) {
    localName = name;
  }

  public CExpression<?> getInitValue() {
    return initValue;
  }

  public void setInitValue(CExpression<?> v) {
    initValue = v;
  }

  public Assignment<TypeClass> newAssignment(CExpression<?> value) {
    // Plain assignment; compound forms go through the overload with an op such as "+=".
    return newAssignment("=", value);
  }

  public Assignment<TypeClass> newAssignment(String op, CExpression<?> value) {
    // getExpression is called on each call, so each assignment gets its own expression node.
    return new Assignment<TypeClass>(getExpression(), op, value);
  }

  public VariableContainer<?> getVariableContainer() {
    return variableContainer;
  }

  public void setVariableContainer(VariableContainer<?> c) {
    variableContainer = c;
  }

  public CVariableExpression<TypeClass> getExpression() {
    return new CVariableExpression<TypeClass>(this);
  }

  public CExpression<?> newAddressOf() {
    return new AddressOf<TypeClass>(this);
  }

  public CExpression<?> newIncrement(boolean postfixed) {
    return new IncDecAbstract<TypeClass>(getExpression(), postfixed, "++");
  }

  public CExpression<?> newDecrement(boolean postfixed) {
    return new IncDecAbstract<TypeClass>(getExpression(), postfixed, "--");
  }

  public boolean isStatic() {
    return declaration.hasStorageSpecifier("static");
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
