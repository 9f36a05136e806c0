/*
 * A C statement block that makes itself both the parent and the scope of each statement put in
 * through add, addAll or set, before handing the statement to the superclass. It also holds a
 * separate block of variable declarations, which is reachable only from inside the package.
 */
package org.objectweb.think.codegen.lang.c;

import java.util.Collection;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.var.VariableDeclaration;

public class CBlock extends StatementBlock {

  private static final long serialVersionUID = 1L;

  protected BasicBlock<VariableDeclaration<?>> varDecl =  new BasicBlock<VariableDeclaration<?>>();
  

  BasicBlock<VariableDeclaration<?>> getVarDecl() {
    return varDecl;
  }

  @Override
  public boolean addAll(Collection<? extends CStatement> c) {
    for(Statement s : c) {
      s.setParent(this);
      s.setScope(this);
    }
    return super.addAll(c);
  }

  @Override
  public boolean addAll(int index, Collection<? extends CStatement> c) {
    for(Statement s : c) {
      s.setParent(this);
      s.setScope(this);
    }
    return super.addAll(index, c);
  }

  @Override
  public void add(int i, CStatement el) {
    el.setParent(this);
    el.setScope(this);
    super.add(i, el);
  }

  @Override
  public boolean add(CStatement el) {
    el.setParent(this);
    el.setScope(this);
    return super.add(el);
  }

  @Override
  public CStatement set(int index, CStatement element) {
    // set is overridden as well, so the statement that replaces a slot also gets this block as its
    // parent and scope.
    element.setParent(this);
    element.setScope(this);
    return super.set(index, element);
  }

  public void accept(CVisitor v) { v.visit(this); }
}
