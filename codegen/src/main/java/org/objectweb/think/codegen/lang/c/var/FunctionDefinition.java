package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.common.var.AbstractDeclaration;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.FunctionT;

/**
 * Declaration of a function; with a body (function block) it is a definition.
 */
public class FunctionDefinition<RetTypeClass extends CType> extends CBasicVariableDeclaration<FunctionT<RetTypeClass>> {

  private FunctionBlock funcBlock;

  public FunctionDefinition(String name, FunctionT<RetTypeClass> type) {
    super(name, type);
  }

  private FunctionDefinition() {
  }

  /** The body; when there is none, a new one if create is set, else null (a prototype). */
  public FunctionBlock getFuncBlock(boolean create) {
    if (funcBlock == null && create) {
      funcBlock = new FunctionBlock();
      funcBlock.setParent(this);
    }
    return funcBlock;
  }

  @Override
  protected FunctionDefinition<RetTypeClass> _newDecl() {
    return new FunctionDefinition<RetTypeClass>();
  }

  @Override
  protected void _copyField(AbstractDeclaration<FunctionT<RetTypeClass>> copy, boolean deepCopy) {
    super._copyField(copy, deepCopy);
    ((FunctionDefinition<RetTypeClass>) copy).funcBlock = funcBlock;
  }

  @Override
  public void accept(CVisitor v) {
    v.visit(this);
  }
}
