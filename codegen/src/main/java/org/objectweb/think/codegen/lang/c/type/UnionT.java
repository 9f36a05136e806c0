/*
 * Concrete union type whose kind is "union", whose storage size is that of its largest field, and
 * whose default value is a UnionInitValue built from null.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.InstanciationError;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.UnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.UnionValue;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Union;

public class UnionT extends StructOrUnionT<UnionT,Union,UnionValue,UnionInitValue>
{
	/**
	 * Creates a new union type with a declaration of the given name
	 * @param name
	 */
	public UnionT(String name)
	{
		super(name);
	}

	public UnionT(String name, boolean createDeclaration)
	{
		this(name);
	}

	@Override
	public StructOrUnionTDeclaration newDeclaration()
	{
		return new UnionTDeclaration(this);
	}

	public UnionT()
	{
		// Unlike StructT, this does not go through the name constructor, so no declaration or
		// generated name is set up here; _newType builds its copies this way.
		super();
	}

	@Override
	public int getStorageSize() {
		int storageSize = 0;
		for(CVariableDeclaration<?> fd:fields)
		{
			int fieldSize = fd.getType().getStorageSize();
			// Union fields overlap, so only the largest counts: field sizes 4 and 8 give 8, and a
			// union with no fields gives 0.
			if(storageSize < fieldSize) storageSize = fieldSize;
		}
		return storageSize;
	}

	@Override
	protected UnionT _newType()
	{
		return new UnionT();
	}

	@Override
	public CExpression<UnionT> defaultValue()
	{
		return new UnionInitValue(null);
	}

	@Override
	public String getKind()
	{
		return "union";
	}

	@Override
	public void accept(CVisitor v)
	{
		v.visit(this);
	}

	@Override
	public Union newVar(String name) throws InstanciationError
	{
		return newVar(new Union(newDeclaration(name)));
	}
}
