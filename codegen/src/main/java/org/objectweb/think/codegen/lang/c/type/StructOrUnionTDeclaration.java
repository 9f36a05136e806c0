/*
 * Binds a user-chosen name to a struct or union type and serves as that type's complete
 * declaration. getName joins the type's kind with the name, so a struct named "point" yields
 * "struct point". newType hands out duplicates of the held type that point back at this
 * declaration, while the abstract getPredeclaration supplies the matching forward declaration.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionValue;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;

public abstract class StructOrUnionTDeclaration<TypeClass extends StructOrUnionT<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    VarClass extends StructOrUnion<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    ValueClass extends StructOrUnionValue<TypeClass,VarClass,ValueClass,InitValueClass>,
                                    InitValueClass extends StructOrUnionInitValue<TypeClass,VarClass,ValueClass,InitValueClass> >
                                     extends CBasicTypeDeclaration<TypeClass> {
	String userName;
	TypeClass type;
	protected boolean isGlobal = true;

	public boolean isGlobal() {
		return isGlobal;
	}

	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

	/**
	 * Creates the declaration of the given struct or union type.
	 * @param type
	 */
	public StructOrUnionTDeclaration(TypeClass type) {
		this.type = type;
	}

	@Override
	public TypeClass getType() {
		return type;
	}

	public TypeClass newType() {
		 // The type's duplicate method registers the copy in its duplicate set, so fields added to
		 // the type later through addField also reach this copy.
		 TypeClass t = type.duplicate(false);
		 t.setDeclaration(this); // the duplicate refers to this declaration
		 return t;
	}

	 @Override
	public String getName() {
		return type.getKind()+" "+getUserName();
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public void setUserName(String name)
	{
		userName = name;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public abstract CTypeDefinition<TypeClass> getPredeclaration();
	
	@Override
	public void replaceChild(Statement oldChild, Statement newChild) {
	}
}
