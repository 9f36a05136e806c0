/*
 * Forward declaration of a union, reported as incomplete and as a predeclaration. Unlike the
 * struct predeclaration, it stores its own user name apart from the union type's declaration, so
 * each must be named separately.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.GenFileBlock;

public class UnionTPredeclaration extends CBasicTypeDeclaration<UnionT> {
    UnionT type;
    String userName;

    public UnionTPredeclaration(UnionT type)
    {
        this.type = type;
    }

    @Override
    public void setUserName(String name)
    {
        userName = name;
    }

    @Override
    public String getUserName()
    {
        // Stays null until setUserName runs, and in that case getName yields "union null".
        return userName;
    }

    @Override
    public String getName() {
         return "union "+getUserName();
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    public void setScope(GenFileBlock fileBlock) {
        // the predeclaration is not added to the GenFileBlock
    }

    @Override
    public UnionT getType() {
        return type;
    }

    @Override
    public void accept(CVisitor v) {
         v.visit(this);
    }


    @Override
    public void replaceChild(Statement oldChild, Statement newChild) {
    }

	@Override
	public boolean isPredeclaration() {
		return true;
	}
}
