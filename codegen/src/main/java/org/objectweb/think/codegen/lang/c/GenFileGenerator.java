package org.objectweb.think.codegen.lang.c;

/**
 * A generated file.
 */
public interface GenFileGenerator {

  /** Path to use in an #include of this file. */
  String getIncPath();
}
