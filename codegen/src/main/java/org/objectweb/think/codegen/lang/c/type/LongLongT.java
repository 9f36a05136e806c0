/*
 * Models the 8-byte C long long type. Factories give the signed form and the 'unsigned' form, each
 * instance defaults to a LongLongC built from "0", and newConst and newVar create constants and
 * variables tied to the type. Compatibility compares only the 'signed' and 'unsigned' specifiers
 * of two LongLongT objects.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.LongLongC;
import org.objectweb.think.codegen.lang.c.var.LongLong;

/**
 * The C type 'long long'.
 */

public class LongLongT extends CPrimitiveType<LongLongT, LongLongC> {
    
    /**
     * Passes 'long' to the constructor and adds 'long' again to the specifiers. ut() differs from
     * t() only by the added 'unsigned'.
     */
    public static final LongLongT ut() {
        LongLongT t = new LongLongT("long");
        t.specifiers.add("long");
        t.specifiers.add("unsigned");
        return t;
    }

    public static final LongLongT t() {
        LongLongT t = new LongLongT("long");
        t.specifiers.add("long");
        return t;
    }

    
    /**
     * Constructs a new {@link LongLongT} object.
     *
     */

    public LongLongT() {
        super(8, null);
        // No 'unsigned' specifier exists yet at this point, so the default literal text is 0LL.
        setDefVal(new LongLongC(this, "0"));
    }

    LongLongT(String spec) {
        super(spec,8, null);
        setDefVal(new LongLongC(this, "0"));
    }

    /**
     * Constructs a new {@link LongLongC} object. 
     */
    public LongLongC newConst(String s) {
        // Passes this, so the suffix follows this type's specifiers. On a ut() instance, "5"
        // becomes 5ULL; on t(), it becomes 5LL.
        return new LongLongC(this, s);
    }

    /* (non-Javadoc)
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newVar(java.lang.String)
     */
    
    public LongLong newVar(String name) {
        return newVar(new LongLong(newDeclaration(name)));
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.type.AbstractType#_newType()
     */
    protected LongLongT _newType() {
        return new LongLongT();
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#isCompatibleWith(org.objectweb.think.codegen.common.type.Type)
     */
    
    public boolean isCompatibleWith(final Type t) {
        // Any non-LongLongT, including LongT, fails the cast and gives false. Otherwise the
        // signedness specifiers must match.
        try{
            return ((LongLongT)t).hasSpecifier("unsigned")==this.hasSpecifier("unsigned") && 
            ((LongLongT)t).hasSpecifier("signed")==this.hasSpecifier("signed");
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
