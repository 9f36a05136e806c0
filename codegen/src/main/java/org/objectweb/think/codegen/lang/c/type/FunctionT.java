/*
 * Models a C function type as a return type plus a ParameterBlock of parameter declarations.
 * Compatibility checks the return type first, then compares parameters one by one by position.
 * Duplication makes a blank object through the private constructor in _newType, then copyFields
 * either shares or deep-copies the return type and parameters. newDeclaration and newVar bind a
 * FunctionDefinition and a Function to this type. Two flags, both true by default, record whether
 * the return type and the parameter types are to be output.
 */
package org.objectweb.think.codegen.lang.c.type;

import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.common.var.VariableDeclaration;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;

/**
 * Needed for the raw FunctionT cast in isCompatibleWith and for the casts of duplicated values in
 * copyFields.
 */
@SuppressWarnings("unchecked")
public class FunctionT<ReturnTypeClass extends CType>
     extends CBasicType<FunctionT<ReturnTypeClass>>{
    
    private boolean outputReturnType=true;
    private boolean outputParamTypes=true;
    private ReturnTypeClass returnType;
    /**
     * Stays null after the private constructor until copyFields assigns it, and only when the
     * source block is non-null.
     */
    private ParameterBlock parameters;
    
    /**
     * Called only by _newType. It leaves the return type and parameters null so that copyFields
     * can fill them.
     */
    private FunctionT() {}

    /**
     * Keeps the given block by reference, so later changes to blk show up in this type.
     */
    public FunctionT(final ReturnTypeClass returnType, final ParameterBlock blk) {
        this.returnType = returnType;
        this.parameters = blk;
    }
    
    public FunctionT(final ReturnTypeClass returnType) {
        this(returnType, new ParameterBlock());
    }
    
    /**
     * Each declaration goes through ParameterBlock.add, which also sets its scope to the new
     * block.
     */
    public FunctionT(final ReturnTypeClass returnType, final CVariableDeclaration<?>[] params) {
        this.returnType = returnType;
        this.parameters = new ParameterBlock();
        for(CVariableDeclaration<?> vd:params)
            parameters.add(vd);
    }
    
    /*
     * @see org.objectweb.think.codegen.common.type.Type#getStorageSize()
     */
    public int getStorageSize() {
        // Fixed at 4, whatever the return and parameter types are.
        return 4;
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#isCompatibleWith(org.objectweb.think.codegen.common.type.Type)
     */
    
    public boolean isCompatibleWith(Type t) {
        // Checks run in order: t is a FunctionT, the return types match, the parameter counts are
        // equal, and then each position's types match. For example, int(int,char) against int(int)
        // fails on count 2 versus 1. Parameter names and the variable-length flag are not
        // compared. Each test is called on this side, which matters where one side accepts more,
        // as EnumT does for any IntT.
        if(!(t instanceof FunctionT))
            return false;
        FunctionT funcType=(FunctionT)t;
        if(!(returnType.isCompatibleWith(funcType.returnType)))
            return false;
        if(parameters.size()!=funcType.parameters.size())
            return false;
        Object[] params1=parameters.toArray();
        Object[] params2=funcType.parameters.toArray();
        for(int i=0;i<params1.length;i++){
            VariableDeclaration vd1=(VariableDeclaration) params1[i];
            VariableDeclaration vd2=(VariableDeclaration) params2[i];
            if(!(vd1.getType().isCompatibleWith(vd2.getType())))
                return false;
        }
        return true;
    }

    /*
     * @see org.objectweb.think.codegen.common.type.Type#checkCompatibility(org.objectweb.think.codegen.common.type.Type)
     */
    public void checkCompatibility(Type t) {
    }
    
    /*
     * @see org.objectweb.think.codegen.common.var.PVariable#defaultValue()
     */
    public CExpression<FunctionT<ReturnTypeClass>> defaultValue() {
        return null;
    }

    protected FunctionT<ReturnTypeClass> _newType()
    {
        return new FunctionT<ReturnTypeClass>();
    }

    /*
     * @see org.objectweb.think.codegen.common.type.AbstractType#copyFields(org.objectweb.think.codegen.common.type.AbstractType)
     */
    protected void copyFields(
        final FunctionT<ReturnTypeClass> copy,
        boolean deepCopy)
    {
        // With deepCopy the return type and parameter block are duplicated recursively. Without
        // it, the copy shares the same objects, so changes to a shared parameter block affect both
        // types.
        super.copyFields(copy, deepCopy);
        copy.returnType = (deepCopy)?
            (ReturnTypeClass)this.returnType.duplicate(true):this.returnType;
        if (this.parameters != null) {
            copy.parameters = (deepCopy)?
                (ParameterBlock)this.parameters.duplicate(true):this.parameters;
        }
    }

    public ParameterBlock getParameters() {
        return parameters;
    }

    public ReturnTypeClass getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnTypeClass returnType) {
        this.returnType=returnType;
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.CVisitable#accept(org.objectweb.think.codegen.lang.c.CVisitor)
     */
    public void accept(CVisitor v) {
        v.visit(this);
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newDeclaration(java.lang.String)
     */
    
    public FunctionDefinition<ReturnTypeClass> newDeclaration(final String name) {
        // Creates a new FunctionDefinition with the given name over this type on every call.
        return new FunctionDefinition<ReturnTypeClass>(name, this);
    }

    /*
     * @see org.objectweb.think.codegen.lang.c.type.CBasicType#newVar(java.lang.String)
     */
    public Function<ReturnTypeClass> newVar(final String name) {
        return newVar(new Function<ReturnTypeClass>(newDeclaration(name)));
    }

    /**
	 * Returns the outputReturnType.
	 * @return boolean
	 */
	public boolean doOutputReturnType() {
		return outputReturnType;
	}

	/**
	 * Sets the outputReturnType.
	 * @param outputReturnType The outputReturnType to set
	 */
	public void setOutputReturnType(boolean outputReturnType) {
		this.outputReturnType = outputReturnType;
	}
    
    /**
	 * Returns the outputParamTypes.
	 * @return boolean
	 */
	public boolean doOutputParamTypes() {
		return outputParamTypes;
	}

	/**
	 * Sets the outputParamTypes.
	 * @param outputParamTypes The outputParamTypes to set
	 */
	public void setOutputParamTypes(boolean outputParamTypes) {
		this.outputParamTypes = outputParamTypes;
	}
    
    /**
     * Replaces the block without changing the scope of the declarations inside it.
     */
    public void setParameters(final ParameterBlock parameters) {
        this.parameters = parameters;
    }


}
