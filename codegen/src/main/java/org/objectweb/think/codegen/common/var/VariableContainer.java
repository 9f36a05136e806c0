package org.objectweb.think.codegen.common.var;

/**
 * A variable (or expression) that contains other variables: struct fields, array elements,
 * pointed-to values.
 */
public interface VariableContainer<VarClass extends Variable> {
}
