/*
 * Concrete struct type whose kind is "struct" and whose storage size adds up the sizes of its
 * fields. Instances built without a name get a generated one numbered by a static counter.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.InstanciationError;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.StructInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructValue;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Struct;

public final class StructT extends StructOrUnionT<StructT,Struct,StructValue,StructInitValue> {
	/**
	 * Incremented on each no-argument construction, including those made through _newType, so
	 * generated names run "__anonymous_struct0__", "__anonymous_struct1__" and so on.
	 */
	private static int anonymousStruct = 0;


	public StructT(String name) {
		super(name);
	}

	public StructT(String name, boolean createDeclaration)
	{
		this(name);
	}

	@Override
	public StructOrUnionTDeclaration newDeclaration()
	{
		return new StructTDeclaration(this);
	}

	public StructT()
	{
		this("__anonymous_struct"+anonymousStruct++ +"__");
	}

	public StructT(CVariableDeclaration<?>[] fields)
	{
		super(fields);
	}

	@Override
	public int getStorageSize() {
		int storageSize = 0;
		// Plain sum of the field sizes with nothing added between them, so fields of sizes 4 and 4
		// give 8 and a struct with no fields gives 0.
		for(CVariableDeclaration<?> fd:fields) storageSize+=fd.getType().getStorageSize();
		return storageSize;
	}

	@Override
	protected StructT _newType() {
		return new StructT();
	}

	@Override
	public CExpression<StructT> defaultValue() {
		return new StructInitValue(null);
	}

	@Override
	public String getKind() {
		return "struct";
	}

	@Override
	public void accept(CVisitor v) {
		v.visit(this);
	}

	@Override
	public Struct newVar(String name) throws InstanciationError
    {
            return newVar(new Struct(newDeclaration(name)));
    }
}
