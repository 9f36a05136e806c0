/*
 * Models the one-byte C char type. Static factories build a plain or an unsigned char, each
 * instance gets a zero CharC as its default value, and newConst and newVar create constants and
 * variables tied to the type. Compatibility compares only the 'signed' and 'unsigned' specifiers
 * of two CharT objects.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CharC;
import org.objectweb.think.codegen.lang.c.var.Char;

/**
 * The C type 'char'. 
 */

public class CharT 
    extends CPrimitiveType<CharT, CharC> {
    
    /**
     * Returns a new instance on each call; 'unsigned' is added to the specifiers after the 'char'
     * constructor has run.
     */
    public static final CharT ut() {
        CharT t = new CharT("char");
        t.specifiers.add("unsigned");
        return t;
    }

    public static final CharT t() {
        return new CharT("char");
    }
    
    /**
     * Constructs a new {@link CharT} object.
     *
     * @param specifier a specifier for this type.
     */

    public CharT(final String specifier) {
        // Storage size is 1. The default is set after super so that the CharC can be built on this
        // instance.
        super(specifier, 1, null);
        setDefVal(new CharC(this, 0));
    }
    
    /**
     * Constructs a new {@link CharT} object.
     */

    public CharT() {
        super(1, null);
        setDefVal(new CharC(this, 0));
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.type.CPrimitiveType#newConst(java.lang.String)
     */
    public CharC newConst(final String val) {
        return new CharC(val);
    }

    /**
     * Constructs a new {@link CharC} object from a character.
     */
    public CharC newConst(final char val) {
        return new CharC(val);
    }
   

    //////////////////////////////////////////////////////////////////
    // duplication methods
    //////////////////////////////////////////////////////////////////

    /*
     * @see org.objectweb.think.codegen.lang.c.type.CPrimitiveType#_newType()
     */
    protected CharT _newType() {
        // Creates a blank instance through the no-argument constructor, so it gets no 'char'
        // specifier here.
        return new CharT();
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#isCompatibleWith(org.objectweb.think.codegen.common.type.Type)
     */
    
    public boolean isCompatibleWith(final Type t) {
        // An argument that is not a CharT fails the cast and gives false. Two t() instances match,
        // but ut() against t() differs on 'unsigned' and fails. A null argument passes the cast
        // and then throws NullPointerException.
        try{
            return ((CharT)t).hasSpecifier("unsigned")==this.hasSpecifier("unsigned") && 
            ((CharT)t).hasSpecifier("signed")==this.hasSpecifier("signed");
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

    /* (non-Javadoc)
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newVar(java.lang.String)
     */
    public Char newVar(String name) {
        return newVar(new Char(newDeclaration(name)));
    }
    
    /**
     * Same as newVar(name), then sets a CharC built from initVal as the initial value.
     */
    public Char newVar(String name, int initVal) {
        Char res=newVar(new Char(newDeclaration(name)));
        res.setInitValue(new CharC(initVal));
        return res;
    }
    
}
