/*
 * Forward declaration of a struct that reports itself as incomplete and as a predeclaration. It
 * keeps no name of its own but reads and writes the user name held by the struct type's full
 * declaration, so renaming either one renames both.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CVisitor;

public class StructTPredeclaration extends CBasicTypeDeclaration<StructT> {
	StructT type;
	boolean isGlobal = true;

	public StructTPredeclaration(StructT type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return "struct "+getUserName();
	}

	@Override
	public void setUserName(String name) {
		// Requires the struct type to already have a declaration, as the constructors taking a
		// name set up.
		type.getDeclaration().setUserName(name);
	}

	@Override
	public String getUserName() {
		return type.getDeclaration().getUserName();
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	public boolean isGlobal() {
       return isGlobal;
    }
  
	public void setGlobal(boolean isGlobal) {
       this.isGlobal = isGlobal;
    }

	@Override
	public StructT getType() {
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
