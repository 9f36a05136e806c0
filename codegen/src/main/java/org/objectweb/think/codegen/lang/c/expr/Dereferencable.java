package org.objectweb.think.codegen.lang.c.expr;

import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * An expression that can be dereferenced with "*".
 */
public interface Dereferencable {

  /** The pointed-to variable. */
  CVariable newDereference();
}
