package org.objectweb.think.codegen.lang.c.parser.visitor;

import java.util.Collection;

import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;

/**
 * Hooks called by CToCodeGenTranslator while it builds the model. The "new..." hooks return what
 * is kept in place of their argument; null drops it where the translator allows it.
 */
public interface ParsingListener {

  CExpression<?> newExpression(CExpression<?> e) throws Exception;

  CVariable newVariable(CVariable v) throws Exception;

  /** The result must be a CBasicType. */
  CType newType(CType t) throws Exception;

  /** An expression for an undeclared identifier, or null. */
  CExpression<?> undefinedVariableSymbol(String name) throws Exception;

  CTypeDefinition<?> newTypeDefinition(CTypeDefinition<?> td) throws Exception;

  /**
   * Called for each declared variable, function and struct/union field (containerType is then
   * the struct/union type, else null).
   */
  CVariable newVariableDeclaration(CVariableDeclaration<?> vd, CType containerType,
      boolean isFunctionDefinition, boolean isExternalDeclaration) throws Exception;

  /** Asked after newVariableDeclaration: true keeps the last declaration out of the output. */
  boolean discardParsedDeclaration() throws Exception;

  void enterFunctionBlock(FunctionDefinition<?> fd) throws Exception;

  void exitFunctionBlock(FunctionDefinition<?> fd) throws Exception;

  CExpression<?> newFunctionCall(FunctionCall<?> call) throws Exception;

  /** Statements appended at the end of the parsed code. */
  Collection<? extends CStatement> endOfCode() throws Exception;

  /** A special comment starting with "@". */
  void newAnnotation(String text) throws Exception;
}
