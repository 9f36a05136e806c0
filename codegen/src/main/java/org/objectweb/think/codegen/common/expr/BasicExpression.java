/*
 * An expression base built on BasicStatement's fields; every expression reports itself as not
 * constant at compile time unless a subclass overrides this.
 */
package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.BasicStatement;
import org.objectweb.think.codegen.common.type.Type;

public abstract class BasicExpression<TypeClass extends Type> extends BasicStatement
    implements Expression<TypeClass> {

  public boolean constAtCompileTime() {
    return false;
  }
}
