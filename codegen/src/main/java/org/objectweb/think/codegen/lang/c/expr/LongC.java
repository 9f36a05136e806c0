package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.LongT;

/**
 * A constant of the C type 'long' int.
 */

public class LongC extends CPrimitiveConst<LongT> {

    /**
     * Constructs a new {@link LongC} object.
     *
     * @param value the value of the constant.
     */

    public LongC(final long value) {
        // Delegates with the plain long type, so no 'U' is added: -3 becomes "-3L".
        this(LongT.t(), Long.toString(value));
    }

    /**
     * Constructs a new {@link LongC} object.
     *
     * @param value the value of the constant.
     */

    public LongC(final String value) {
        // The suffix is appended to the text as given, without parsing or range checks: "42"
        // becomes "42L".
        super(LongT.t(), value + "L");
    }

    
    /**
     * Constructs a new {@link LongC} object.
     *
     * @param t a type.
     * @param value the value of the constant.
     */

    public LongC(final LongT t, final String value) {
        // The 'U' comes before 'L' only when the type carries "unsigned": "42" gives "42UL",
        // otherwise "42L".
        super(t, value + (t.hasSpecifier("unsigned") ? "U" : "") + "L");
    }

    
    /**
     * Constructs a new {@link LongC} object.
     *
     * @param t a type.
     * @param value the value of the constant.
     */

    public LongC(final LongT t, final long value) {
        super(t, Long.toString(value) + (t.hasSpecifier("unsigned") ? "U" : "") + "L");
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(final CVisitor v) {
        v.visit(this);
    }
}
