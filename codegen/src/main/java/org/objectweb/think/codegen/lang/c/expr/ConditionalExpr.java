package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.common.expr.PConst;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.type.CType;

/**
 * A conditional expression.
 */

public class ConditionalExpr<TypeClass extends CType>
    extends CBasicExpression<TypeClass>
{

    /** The condition expression. */
    CExpression <?> condExpr;

    /** The expression corresponding to the true case. */
    CExpression<TypeClass> ifTrueExpr;

    /** The expression corresponding to the false case. */
    CExpression<TypeClass> ifFalseExpr;

    /**
     * Constructs a new {@link ConditionalExpr} object.
     *
     * @param condExpr condition expression.
     * @param ifTrueExpr expression used if condition is true.
     * @param ifFalseExpr expression used if condition is false.
     */
    
    public ConditionalExpr(
        CExpression<?> condExpr,
        CExpression<TypeClass> ifTrueExpr,
        CExpression<TypeClass> ifFalseExpr)
    {
        // Each setter detaches the previous child, if any, and makes this node the parent of the
        // new one. Passing null throws NullPointerException when setParent is called on it.
        setCondExpr(condExpr);
        setIfTrueExpr(ifTrueExpr);
        setIfFalseExpr(ifFalseExpr);
    }

    /*
     * @see org.objectweb.think.codegen.common.expr.Expression#constAtCompileTime()
     */
    public boolean constAtCompileTime() {
        if(condExpr.constAtCompileTime());
        //TODO - do the case if cond is const by returning ifTrue or ifFalse
        return false;
    }

    /*
     * @see org.objectweb.think.codegen.common.expr.Expression#getCompileTimeValue()
     */
    public PConst<?> getCompileTimeValue() {
        if(condExpr.constAtCompileTime());
        //TODO - do the case if cond is const by returning ifTrue or ifFalse
        return null;
    }
    
    /*
     * @see org.objectweb.think.codegen.common.expr.Expression#getType()
     */
    public TypeClass getType() {
        // The type comes from the true branch only. Both branches share TypeClass, and the false
        // branch is not consulted here.
        return ifTrueExpr.getType();
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(CVisitor v) {
        // Double dispatch: the visitor's overload for ConditionalExpr handles this node.
        v.visit(this);
    }
    
    /**
     * Returns the condition expression.
     *
     * @return the condition expression.
     */
    public CExpression<?> getCondExpr() {
        return condExpr;
    }

    /**
     * Sets the condition expression.
     *
     * @param condExpr the condition expression.
     */
    public void setCondExpr(final CExpression<?> condExpr) {
        // Clearing the old child's parent first means a replaced condition no longer points back
        // at this node.
        if(this.condExpr!=null)
            this.condExpr.setParent(null);
        condExpr.setParent(this);
        this.condExpr= condExpr;
    }

    /**
     * Returns the expression used if condition is false.
     *
     * @return the expression used if condition is false.
     */
    public CExpression<TypeClass> getIfFalseExpr() {
        return ifFalseExpr;
    }

    /**
     * Sets the expression used if condition is false.
     *
     * @param ifFalseExpr an expression.
     */
    public void setIfFalseExpr(final CExpression<TypeClass> ifFalseExpr) {
        // Same detach-then-attach order as setCondExpr, so only the current false branch has this
        // node as parent.
        if(this.ifFalseExpr!=null)
            this.ifFalseExpr.setParent(null);
        ifFalseExpr.setParent(this);
        this.ifFalseExpr= ifFalseExpr;
    }

    /**
     * Returns the expression used if condition is true.
     *
     * @return the expression used if condition is true.
     */
    public CExpression<TypeClass> getIfTrueExpr() {
        return ifTrueExpr;
    }

    /**
     * Sets the expression used if condition is true.
     *
     * @param ifTrueExpr an expression.
     */
    public void setIfTrueExpr(final CExpression<TypeClass> ifTrueExpr) {
        if(this.ifTrueExpr!=null)
            this.ifTrueExpr.setParent(null);
        ifTrueExpr.setParent(this);
        this.ifTrueExpr= ifTrueExpr;
    }
}
