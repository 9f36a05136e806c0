package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.common.var.Variable;
import org.objectweb.think.codegen.common.var.VariableContainer;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * A C variable. A variable inside another one (struct field, array element, pointed-to value)
 * has that one as container, and prints through it.
 */
public interface CVariable extends Variable, CStatement {

  @SuppressWarnings("rawtypes")
  CVariableDeclaration getDeclaration();

  CType getType();

  /** The name as printed: the field name for a field. */
  String getLocalName();

  void setLocalName(String name);

  /** Initial value, or null. */
  CExpression<?> getInitValue();

  void setInitValue(CExpression<?> v);

  /** "var = value". */
  Assignment<?> newAssignment(CExpression<?> value);

  /** "var op value", op being "=", "+=", ... */
  Assignment<?> newAssignment(String op, CExpression<?> value);

  VariableContainer<?> getVariableContainer();

  void setVariableContainer(VariableContainer<?> c);

  /** An expression that reads this variable. */
  CExpression<?> getExpression();

  /** "&amp;var". */
  CExpression<?> newAddressOf();

  /** "var++", or "++var" when not postfixed. */
  CExpression<?> newIncrement(boolean postfixed);

  CExpression<?> newDecrement(boolean postfixed);

  boolean isStatic();
}
