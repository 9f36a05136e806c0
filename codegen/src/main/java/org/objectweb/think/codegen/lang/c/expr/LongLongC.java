package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.LongLongT;

/**
 * A constant of the C type 'long long'
 */

public class LongLongC extends CPrimitiveConst<LongLongT> {

    /**
     * Constructs a new {@link LongLongC} object.
     *
     * @param value the value of the constant.
     */

    public LongLongC(final String value) {
        // The text is not parsed. "7" becomes "7LL".
        super(LongLongT.t(), value + "LL");
    }

    
    /**
     * Constructs a new {@link LongLongC} object.
     *
     * @param t a type.
     * @param value the value of the constant.
     */

    public LongLongC(final LongLongT t, final String value) {
        // An unsigned type gives "7ULL", otherwise "7LL".
        super(t, value + (t.hasSpecifier("unsigned") ? "U" : "") + "LL");
    }

    public void accept(final CVisitor v) {
        v.visit(this);
    }
}
