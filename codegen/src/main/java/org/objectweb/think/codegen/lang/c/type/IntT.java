/*
 * Models the 4-byte C int type. Static factories give plain and unsigned int, each instance gets a
 * zero IntC as its default value, and helpers create IntC constants and Int variables.
 * Compatibility accepts only another IntT with the same 'signed' and 'unsigned' specifiers.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.var.Int;

/**
 * The C type 'int'.
 */

public class IntT extends CPrimitiveType<IntT, IntC> {
    
    public static final IntT ut() {
        IntT t = new IntT("int");
        t.specifiers.add("unsigned");
        return t;
    }

    public static final IntT t() {
        return new IntT("int");
    }
    
    /**
     * Constructs a new {@link IntT} object.
     *
     */

    public IntT() {
        super(4, null);
        setDefVal(new IntC(this, 0L));
    }
    
    /**
     * Package-private, so outside this package the instances with a specifier come from t() and
     * ut().
     */
    IntT(String spec) {
        super(spec,4, null);
        setDefVal(new IntC(this, 0L));
    }

    /**
     * Constructs a new {@link IntC} object. 
     */
    public IntC newConst(String s) {
        return new IntC(s);
    }


    /**
     * Constructs a new {@link IntC} object. 
     */
    public IntC newConst(int i) {
        return new IntC(i);
    }

    /* (non-Javadoc)
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newVar(java.lang.String)
     */
    public Int newVar(String name) {
        return newVar(new Int(newDeclaration(name)));
    }

    
    /**
     * Same as newVar(name), then sets an IntC built from initVal as the initial value.
     */
    public Int newVar(String name, int initVal) {
        Int res = newVar(new Int(newDeclaration(name)));
        res.setInitValue(new IntC(initVal));
        return res;
    }

    
    //////////////////////////////////////////////////////////////////
    // duplication methods
    //////////////////////////////////////////////////////////////////

    /*
     * @see org.objectweb.think.codegen.common.type.AbstractType#_newType()
     */
    protected IntT _newType() {
        // Blank instance from the no-argument constructor, with no 'int' specifier given here.
        return new IntT();
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#isCompatibleWith(org.objectweb.think.codegen.common.type.Type)
     */
    
    public boolean isCompatibleWith(final Type t) {
        // A type that is not an IntT, such as EnumT, gives false through the caught cast. An IntT
        // with 'signed' added fails against t(), because t() lacks that specifier.
        try{
            return ((IntT)t).hasSpecifier("unsigned")==this.hasSpecifier("unsigned") && 
            ((IntT)t).hasSpecifier("signed")==this.hasSpecifier("signed");
        }catch(ClassCastException e){
            return false;
        }
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(CVisitor v) {
        v.visit(this);
    }
}
