package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.type.Type;

/**
 * An expression with a static type.
 */
public interface Expression<TypeClass extends Type> extends Statement {

  TypeClass getType();

  boolean constAtCompileTime();
}
