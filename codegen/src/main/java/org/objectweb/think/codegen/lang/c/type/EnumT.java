package org.objectweb.think.codegen.lang.c.type;

import java.util.HashSet;
import java.util.Set;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.EnumC;

/**
 * The C type 'enum'.
 */

public class EnumT extends CBasicType<EnumT> {

    /**
     * The block containing all this enum's variables (enum values).
     */
    EnumBlock fields = new EnumBlock();
    
    /**
     * This type's duplicates
     */
    Set<EnumT> duplicates;
    
    /**
     * This type's reference, in case of a duplicate
     */
    EnumT reference=this;
    
    /**
     * Constructs a new {@link EnumT} object. 
     *
     * @param name this enum's name.
     * @param values this enum's value names.
     */
    
    public EnumT (final String name, final String[] values) {
        // The values and the declaration already exist from this(values). Only the user name is
        // set here.
        this(values);
        this.declaration.setUserName(name);
    }
    
    /**
     * Constructs a new {@link EnumT} object. 
     */
    
    public EnumT (final String[] values) {
        // A fresh enum is its own reference, and its duplicates set starts with itself.
        this.duplicates=new HashSet<EnumT>();
        duplicates.add(this);
        for(String val:values)
            this.addVal(val,null);
        // The declaration is created after the values are added.
        this.setDeclaration(new EnumTDeclaration(this));
    }
    
    public EnumT() {
        this(new String[0]);
    }
    
    public EnumT(final String name) {
        this(name,new String[0]);
    }

    /**
     * Adds a field to this enum
     *
     * @param name this field's name
     */
    public EnumC addVal(final String name, final CExpression<?> value) {
        // Values are appended in call order. Names are not checked for duplicates, so getValue
        // returns the first one added.
        EnumC v = new EnumC(this, name, value);
        fields.add(v);
        return v;
    }

    public EnumBlock getBlock() {
        return fields;
    }
    
    /*
     * @see org.objectweb.think.codegen.common.type.Type#getStorageSize()
     */
    public int getStorageSize() {
        // Always 4 bytes, whatever the number of values.
        return 4;
    }

    /*
     * @see org.objectweb.think.codegen.common.var.PVariable#getDefaultValue()
     */
    public CExpression<EnumT> defaultValue() {
        return null; //TODO - first elt of enum...
    }

    /*
     * @see org.objectweb.think.codegen.common.var.PType#getValue(java.lang.String)
     */
    public EnumC getValue(final String val) {
        // Linear search by name. Returns null when no value matches.
        for(EnumC e : fields) {
            if(e.name.equals(val))
                return e;
        }
        return null;
    }

    @Override
    protected EnumT _newType() {
        // The new enum gets only the value names, not their expressions. copyFields then replaces
        // its block with a deep duplicate of this one.
        return new EnumT(declaration.getUserName(),getValues());
    }

    public String[] getValues() {
        // Names are returned in block order. An empty enum gives an empty array.
        String[] res = new String[fields.size()];
        EnumC[] vals = fields.toArray(new EnumC[fields.size()]);
        for(int i=0;i<vals.length;i++)
            res[i]=vals[i].name;
        return res;
    }
    
    @Override
    protected void copyFields(EnumT copy, boolean deepCopy) {
        super.copyFields(copy, deepCopy);
        copy.fields = (EnumBlock)fields.duplicate(true);
        // Every copy is registered with the original and points at it, so copies of copies share
        // the first enum as reference.
        reference.duplicates.add(copy);
        copy.reference=reference;
    }

    /**
     * Non-static inner class, so each block is tied to the EnumT that created it.
     */
    public class EnumBlock extends AbstractBlock<EnumC> implements CStatement {

        private static final long serialVersionUID = 1L;

        /*
         * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
         */
        public void accept(CVisitor v) {
            v.visit(this);
        }
    }
    
    public boolean isCompatibleWith(final Type t) {
        // Compatible with this enum, its duplicates (all registered with the same reference) or
        // any IntT.
        return (reference.duplicates.contains(t) || t instanceof IntT);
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
    
    public org.objectweb.think.codegen.lang.c.var.Enum newVar(String name) {
        return newVar(new org.objectweb.think.codegen.lang.c.var.Enum(newDeclaration(name)));
    }

}
