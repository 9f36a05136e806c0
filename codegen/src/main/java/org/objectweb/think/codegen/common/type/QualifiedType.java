package org.objectweb.think.codegen.common.type;

import java.util.List;

/**
 * A type carrying qualifiers such as "const" or "volatile".
 */
public interface QualifiedType {

  boolean hasQualifier(String qualifier);

  List<String> getQualifiers();

  boolean hasCompatibleQualifiers(QualifiedType type);
}
