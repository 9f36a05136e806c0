/*
 * Models one enumeration constant: its name, the enum type it belongs to, and an optional value
 * expression.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.EnumT;

/**
 * An enumeration constant, with its explicit value or null.
 */
public class EnumC extends CBasicExpression<EnumT> {

  /**
   * Public and not final, unlike the other fields, so the constant can be renamed after
   * construction.
   */
  public String name;
  private final EnumT type;
  /**
   * Null when the constant gets its value implicitly from its position.
   */
  private final CExpression<?> value;

  public EnumC(EnumT type, String name, CExpression<?> value) {
    this.type = type;
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public CExpression<?> getValue() {
    return value;
  }

  public EnumT getType() {
    return type;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
