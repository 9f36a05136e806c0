package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;

/**
 * Initial value of a struct or union: either the value of another variable, or a brace block of
 * field initialisers (FieldAssignment).
 */
public abstract class StructOrUnionInitValue<TypeClass extends StructOrUnionT<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    VarClass extends StructOrUnion<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    ValueClass extends StructOrUnionValue<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    InitValueClass extends StructOrUnionInitValue<TypeClass,VarClass,ValueClass,InitValueClass>>
    extends AbstractBlock<CStatement> implements CExpression<TypeClass> {

  private static final long serialVersionUID = 1L;

  private final VarClass from;
  private boolean extKeyword;

  /** from is the variable whose value is copied, or null for a block of field initialisers. */
  protected StructOrUnionInitValue(VarClass from) {
    this.from = from;
  }

  public ValueClass getStructOrUnionValue() {
    return from == null ? null : from.getExpression();
  }

  /** Known only when copying a variable; a brace block takes the type of what it initialises. */
  public TypeClass getType() {
    return from == null ? null : from.getType();
  }

  public boolean constAtCompileTime() {
    return false;
  }

  public boolean hasExtKeyword() {
    return extKeyword;
  }

  public void setHasExtKeyword(boolean b) {
    extKeyword = b;
  }
}
