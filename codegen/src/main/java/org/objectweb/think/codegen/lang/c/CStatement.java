package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.Statement;

/**
 * A C statement, visitable by a CVisitor.
 */
public interface CStatement extends Statement {

  void accept(CVisitor v);
}
