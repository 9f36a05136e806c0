package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CharT;
import org.objectweb.think.codegen.lang.c.var.Array;

/**
 * An intial value for a string variable declaration.
 */

public class StringInitValue extends ArrayInitValue<CharT> {
   
    private static final long serialVersionUID = 1L;

    /** The string to initialize. */
    private String value;

    /**
     * Constructs a new {@link StringInitValue}.
     *
     * @param value the string to initialize.
     * @param var the variable associated to this initial value.
     */

    public StringInitValue(final String value, final Array<CharT> var) {
        // Each character of the string becomes one CharC element, in order. No terminator is
        // appended, and an empty string gives no elements.
        super(var);
        this.value = value;
        for(char c:value.toCharArray())
            this.add(new CharC(c));
    }

    /**
     * Tells the string to initialize.
     *
     * @return the string to initialize.
     */

    public String getValue() {
        return value;
    }

    /**
     * Sets the string to initialize.
     *
     * @param value the string to initialize.
     */

    public void setValue(final String value) {
        // Only the stored string changes. The CharC elements built by the constructor are left as
        // they are.
        this.value = value;
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(final CVisitor v) {
        v.visit(this);
    }
}
