/*
 * Models the C long type with a storage size of 4. Factories give plain and unsigned long, each
 * instance defaults to a LongC of 0, and newConst and newVar create constants and variables tied
 * to the type. Compatibility accepts only another LongT with the same 'signed' and 'unsigned'
 * specifiers.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.LongC;

/**
 * The C type 'long' int.
 */

public class LongT
    extends CPrimitiveType<LongT, LongC> {

    
    public static final LongT ut() {
        LongT t = new LongT("long");
        t.specifiers.add("unsigned");
        return t;
    }

    public static final LongT t() {
        return new LongT("long");
    }

    
    /**
     * Constructs a new {@link LongT} object.
     *
     */

    public LongT() {
        super(4, null);
        setDefVal(new LongC(this, 0L));
    }

    LongT(final String spec) {
        super(spec,4, null);
        setDefVal(new LongC(this, 0L));
    }
    
    /**
     * Passes this, so the suffix follows this type. On a ut() instance, "7" becomes 7UL.
     */
    public LongC newConst(final String s) {
        return new LongC(this, s);
    }
    
    /**
     * Uses the LongC constructor that takes no type, which builds on LongT.t(), so 7 gives 7L even
     * on an unsigned LongT. A null argument throws NullPointerException at longValue.
     */
    public LongC newConst(final Long s) {
        return new LongC(s.longValue());
    }
    
    /*
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newVar(java.lang.String)
     */
    
    public org.objectweb.think.codegen.lang.c.var.Long newVar(final String name) {
        return newVar(new org.objectweb.think.codegen.lang.c.var.Long(newDeclaration(name)));
    }

    //////////////////////////////////////////////////////////////////
    // duplication methods
    //////////////////////////////////////////////////////////////////

    /*
     * @see org.objectweb.think.codegen.common.type.AbstractType#_newType()
     */
    protected LongT _newType() {
        return new LongT();
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#isCompatibleWith(org.objectweb.think.codegen.common.type.Type)
     */
    
    public boolean isCompatibleWith(final Type t) {
        // A non-LongT, such as IntT or LongLongT, fails the cast and gives false. For example,
        // ut() against t() fails on 'unsigned'.
        try{
            return ((LongT)t).hasSpecifier("unsigned")==this.hasSpecifier("unsigned") && 
            ((LongT)t).hasSpecifier("signed")==this.hasSpecifier("signed");
        }catch(ClassCastException e){
            return false;
        }
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(final CVisitor v) {
        v.visit(this);
    }

}
