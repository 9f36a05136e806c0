package org.objectweb.think.codegen.common.var;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.type.Type;

public interface Declaration<TypeClass extends Type> extends Statement {

  /** Documentation comment printed before the declaration, or null. */
  String getDoc();

  void setDoc(String doc);
}
