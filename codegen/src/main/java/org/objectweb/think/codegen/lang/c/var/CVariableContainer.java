/*
 * A general variable container restricted to C variables, adding no members.
 */
package org.objectweb.think.codegen.lang.c.var;

import org.objectweb.think.codegen.common.var.VariableContainer;

public interface CVariableContainer<VarClass extends CVariable> extends VariableContainer<VarClass> {
}
