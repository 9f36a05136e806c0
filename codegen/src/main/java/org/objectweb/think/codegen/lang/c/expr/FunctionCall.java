/*
 * Models a call to a function-typed variable with a block of arguments. The call's type is the
 * function's return type, and asVariable lets the result be used like a variable.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * "function(arguments)".
 */
public class FunctionCall<RetTypeClass extends CType> extends CBasicExpression<RetTypeClass> {

  private final CVariableExpression<FunctionT<RetTypeClass>> function;
  private final ArgumentBlock arguments;

  public FunctionCall(CVariableExpression<FunctionT<RetTypeClass>> function, ArgumentBlock arguments) {
    this.function = function;
    this.arguments = arguments;
    // Both the callee and the argument block are given this call as their parent.
    function.setParent(this);
    arguments.setParent(this);
  }

  public CExpression<FunctionT<RetTypeClass>> getFunction() {
    return function;
  }

  public ArgumentBlock getArguments() {
    return arguments;
  }

  /**
   * The type is read through the function variable's FunctionT. For example, a call through
   * FunctionT<IntT> is typed IntT.
   */
  public RetTypeClass getType() {
    return function.getType().getReturnType();
  }

  /** A variable standing for the result, e.g. to write "f()->x". */
  public CVariable asVariable() {
    // Creates a nameless variable of the return type and makes a Cast of this call its container.
    // The variable then stands for "((T) f(...))", so members can be reached on the result.
    CVariable v = getType().newVar("");
    v.setVariableContainer(new Cast<RetTypeClass>(getType(), this));
    return v;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
