/*
 * Gives struct and union variables an expression form from which individual fields can be read by
 * name. It binds the four related type parameters so that struct and union values stay separate in
 * the type system.
 */
package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;

/**
 * Value of a struct or union variable.
 */
public abstract class StructOrUnionValue<TypeClass extends StructOrUnionT<TypeClass,VarClass,ValueClass,InitValueClass>,
                                VarClass extends StructOrUnion<TypeClass,VarClass,ValueClass,InitValueClass>,
                                ValueClass extends StructOrUnionValue<TypeClass,VarClass,ValueClass,InitValueClass>,
                                InitValueClass extends StructOrUnionInitValue<TypeClass,VarClass,ValueClass,InitValueClass>>
    extends CVariableExpression<TypeClass> {

  protected StructOrUnionValue(VarClass var) {
    super(var);
  }

  /** "value.field"; throws NullPointerException for an unknown field. */
  @SuppressWarnings("unchecked")
  public CExpression<?> getFieldValue(String fieldName) {
    // Casts the stored variable to the struct or union kind to reach getField. That field variable
    // then supplies its own value expression.
    return ((VarClass) var).getField(fieldName).getExpression();
  }
}
