/*
 * Declaration node for an enum type. It holds the EnumT it declares, a user name, and global and
 * private flags. It prints its name as 'enum ' plus the user name, reports itself complete and not
 * a predeclaration, and can make a separate EnumTPredeclaration for the same type.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CVisitor;

public class EnumTDeclaration extends CBasicTypeDeclaration<EnumT> {
    String userName;

    EnumT type;
    
    protected boolean isGlobal = false;
	protected boolean isPrivate = false;
    
    public boolean isGlobal() {
		return isGlobal;
	}

	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

    public EnumTDeclaration(final EnumT type) {
        this.type=type;
    }

    /**
     * Builds a new predeclaration object on every call.
     */
    public EnumTPredeclaration getPredeclaration() {
        return new EnumTPredeclaration(type);
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate=isPrivate;
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserName(final String name) {
        this.userName=name;
    }

    /**
     * If no user name was set, string concatenation gives "enum null".
     */
    public String getName() {
        return "enum "+userName;
    }

    public boolean isComplete() {
        return true;
    }

    public EnumT getType() {
        return type;
    }


    public void accept(CVisitor v) {
        v.visit(this);
    }

    /**
     * Empty, so replacement requests are ignored.
     */
    public void replaceChild(Statement oldChild, Statement newChild) {
    }

    public boolean isPredeclaration() {
        return false;
    }
}
