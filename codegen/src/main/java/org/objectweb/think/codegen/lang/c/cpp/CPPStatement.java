package org.objectweb.think.codegen.lang.c.cpp;

import org.objectweb.think.codegen.lang.c.CStatement;

/**
 * A preprocessor statement.
 */
public interface CPPStatement extends CStatement {
}
