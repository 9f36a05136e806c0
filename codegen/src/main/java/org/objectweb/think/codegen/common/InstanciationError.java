package org.objectweb.think.codegen.common;

/**
 * Raised when a variable cannot be created from a type.
 */
public class InstanciationError extends RuntimeException {

  private static final long serialVersionUID = 1L;
}
