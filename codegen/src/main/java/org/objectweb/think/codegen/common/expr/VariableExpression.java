package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.var.Variable;

/**
 * An expression that reads a variable.
 */
public interface VariableExpression {

  Variable getVar();
}
