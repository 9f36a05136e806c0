/*
 * Models the C short type for the code generator. t() builds a plain "short" and ut() builds the
 * same type with an "unsigned" specifier. Both constructors give every instance a ShortC zero as
 * its default value. newConst turns literal text or an int into a ShortC, newVar wraps a fresh
 * declaration in a Short variable, and isCompatibleWith accepts another ShortT only when its
 * signedness specifiers match.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.ShortC;

public class ShortT extends CPrimitiveType<ShortT,ShortC> {
	//*************************************************************
	//                     Static methods
	//*************************************************************

	public final static ShortT ut() {
		ShortT t = new ShortT("short");
		t.specifiers.add("unsigned");
		return t;
	}

	public final static ShortT t() {
		return new ShortT("short");
	}

	//*************************************************************
	//                      Constructors
	//*************************************************************
	public ShortT(String spec) {
		super(spec,4,null);
		this.setDefVal(new ShortC(this,0));
	}

	/**
	 * Constructor for internal use
	 */
	public ShortT() {
		super(4,null);
		this.setDefVal(new ShortC(this,0));
	}

	@Override
	public ShortC newConst(String val)
	{
		int i;
		// Only a "0x" or "0X" prefix selects base 16, so "0x1F" gives 31. Any other text is parsed
		// as decimal, and non-numeric input makes Integer.parseInt throw NumberFormatException.
		if(val.startsWith("0x")||val.startsWith("0X")) i = Integer.parseInt(val.substring(2), 16);
		else i = Integer.parseInt(val);
		return new ShortC(i);
	}

	public ShortC newConst(int val)
	{
		return new ShortC(val);
	}

	//*************************************************************
	//                    Inherited methods
	//*************************************************************

	@Override
	public ShortT _newType() {
		return new ShortT();
	}

	@Override
	public org.objectweb.think.codegen.lang.c.var.Short newVar(String name)
	{
		return newVar(new org.objectweb.think.codegen.lang.c.var.Short(newDeclaration(name)));
	}

	@Override
	public boolean isCompatibleWith(Type t) {
		// The "unsigned" and "signed" specifiers must both agree, so a ut() type compared with a
		// t() type gives false; any argument that is not a ShortT fails the cast and yields false.
		try {
			return ((ShortT)t).hasSpecifier("unsigned") == hasSpecifier("unsigned") &&
					((ShortT)t).hasSpecifier("signed") == hasSpecifier("signed");
		} catch(ClassCastException e) {
			return false;
		}
	}

	@Override
	public void accept(CVisitor v) {
		v.visit(this);
	}
}
