package org.objectweb.think.codegen.common.expr;

import org.objectweb.think.codegen.common.type.Type;

/**
 * A constant value known at compile time.
 */
public interface PConst<TypeClass extends Type> {
}
