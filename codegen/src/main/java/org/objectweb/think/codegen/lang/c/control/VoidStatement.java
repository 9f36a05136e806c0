package org.objectweb.think.codegen.lang.c.control;

import org.objectweb.think.codegen.lang.c.CBasicStatement;

/**
 * The empty statement ";". Blocks drop it when it is added.
 */
public class VoidStatement extends CBasicStatement {
}
