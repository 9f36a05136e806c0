package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Scope;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;

/**
 * Ordered parameter declarations that also act as their scope. This scope has no parent.
 */
public class ParameterBlock
     extends AbstractBlock<CVariableDeclaration<?>>
     implements CStatement, Scope{

    private static final long serialVersionUID=1L;
    private boolean isVariableLength = false;

    /**
     * Each insertion path overridden here sets this block as the declaration's scope.
     */
    public boolean add(CVariableDeclaration<?> vd) {
        boolean res = super.add(vd);
        vd.setScope(this);
        return res;
    }

    public void add(int i, CVariableDeclaration<?> vd) {
        super.add(i, vd);
        vd.setScope(this);
    }

    public CVariableDeclaration<?> set(int index, CVariableDeclaration<?> vd) {
        // The scope is set before replacing. The replaced declaration keeps its scope pointing at
        // this block.
        vd.setScope(this);
        return super.set(index, vd);
    }

    //////////////////////////////////////////////////////////////////
    // access methods
    //////////////////////////////////////////////////////////////////

    /**
     * Search for a parameter with a specified name and returns,
     * if any, the parameter with this name.
     *
     * @param name a name.
     * 
     * @return the parameter with specified name or <code>null</code>
     * if none exists.
     */

    public CVariable getParam(final String name) {
        // The first declaration with a matching name wins. Returns null if none matches.
        for(CVariableDeclaration<?> vd : this) {
            if(vd.getName().equals(name))
                return vd.getVar();
        }
        return null;
    }

    /**
     * Returns <code>true</code> if this parameter block
     * contains a varying number of parameters. 
     *
     * @return <code>true</code> if this parameter block
     * has a varying number of parameters. 
     */

    public boolean isVariableLength() {
        return isVariableLength;
    }

    /**
     * Sets the flag informing that this parameter block
     * contains a varying number of parameters or not. 
     *
     * @param val <code>true</code> if this parameter block
     * has a varying number of parameters. 
     */

    public void setVariableLength(final boolean val) {
        isVariableLength = val;
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(final CVisitor v) {
        v.visit(this);
    }

    /*
     * @see org.objectweb.think.codegen.common.Scope#getParentScope()
     */
    public Scope getParentScope() {
        // Always null, so name lookups stop at the parameters.
        return null;
    }

    /*
     * @see org.objectweb.think.codegen.common.Scope#setParentScope(org.objectweb.think.codegen.common.Scope)
     */
    public void setParentScope(Scope scope) {
        // no parent
    }

    /*
     * @see org.objectweb.think.codegen.common.AbstractBlock#duplicate(boolean)
     */
    
    public AbstractBlock<CVariableDeclaration<?>> duplicate(
        final boolean deepCopy){
        // A shallow copy shares the declaration objects with this block. A deep copy duplicates
        // each one and adds it through add, so res becomes its scope.
        ParameterBlock res = new ParameterBlock();
        if(!deepCopy)
            res.addAll(this);
        else
            for(CVariableDeclaration<?> vd:this)
                res.add(vd.duplicate(true));
        // The variable-length flag is carried over in both shallow and deep copies.
        res.isVariableLength=this.isVariableLength;
        return res;
    }
}
