/*
 * Represents a function as a variable whose declaration is a FunctionDefinition, with an inline
 * flag and a builder for calls to it.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.FunctionT;

public class Function<RetTypeClass extends CType> extends CBasicVariable<FunctionT<RetTypeClass>> {

  private boolean inline;

  public Function(FunctionDefinition<RetTypeClass> declaration) {
    super(declaration);
  }

  @Override
  public FunctionDefinition<RetTypeClass> getDeclaration() {
    // The constructor takes a FunctionDefinition, so this narrowing matches the declaration passed
    // at construction.
    return (FunctionDefinition<RetTypeClass>) super.getDeclaration();
  }

  public boolean isInline() {
    return inline;
  }

  public void setInline(boolean inline) {
    this.inline = inline;
  }

  /** "f(args)". */
  public FunctionCall<RetTypeClass> newFunctionCall(ArgumentBlock args) {
    // The callee is a new expression of this function, and args supplies the arguments.
    return new FunctionCall<RetTypeClass>(getExpression(), args);
  }
}
