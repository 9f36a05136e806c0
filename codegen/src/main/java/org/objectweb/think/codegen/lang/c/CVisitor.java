/*
 * Declares the double-dispatch contract for the C code tree: each node's accept(CVisitor) calls
 * v.visit(this), and Java's overload resolution, done on the static type of this inside that
 * accept, picks the matching method here. An implementation gets one callback per node kind:
 * statements, declarations, variables, types, blocks, initializers, expressions, control flow,
 * preprocessor directives, comments and blank lines. Walking into children is up to each
 * implementation. ReferenceTracker, for instance, overrides only some variable and type callbacks
 * and leaves the rest to CBasicVisitor. A node class that declares no accept of its own is
 * reported through its nearest ancestor's visit.
 */
package org.objectweb.think.codegen.lang.c;

import org.objectweb.think.codegen.common.EmptyLines;
import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.common.expr.ExpressionList;
import org.objectweb.think.codegen.lang.c.control.ASMStatement;
import org.objectweb.think.codegen.lang.c.control.Break;
import org.objectweb.think.codegen.lang.c.control.Continue;
import org.objectweb.think.codegen.lang.c.control.DoWhile;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.GotoStatement;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Label;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.cpp.IfDirective;
import org.objectweb.think.codegen.lang.c.cpp.IncludeDirective;
import org.objectweb.think.codegen.lang.c.cpp.MacroDeclaration;
import org.objectweb.think.codegen.lang.c.cpp.MacroUndef;
import org.objectweb.think.codegen.lang.c.expr.AddressOf;
import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.expr.ArrayInitValue;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;
import org.objectweb.think.codegen.lang.c.expr.CString;
import org.objectweb.think.codegen.lang.c.expr.CUnaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.expr.CompoundExpression;
import org.objectweb.think.codegen.lang.c.expr.CompoundLiterals;
import org.objectweb.think.codegen.lang.c.expr.ConditionalExpr;
import org.objectweb.think.codegen.lang.c.expr.EnumC;
import org.objectweb.think.codegen.lang.c.expr.FieldAssignment;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.expr.IncDecAbstract;
import org.objectweb.think.codegen.lang.c.expr.SizeOfExpr;
import org.objectweb.think.codegen.lang.c.expr.SizeOfType;
import org.objectweb.think.codegen.lang.c.expr.SizeOfVar;
import org.objectweb.think.codegen.lang.c.expr.StringInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructInitValue;
import org.objectweb.think.codegen.lang.c.expr.UnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.VaArg;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CPrimitiveType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.EnumTDeclaration;
import org.objectweb.think.codegen.lang.c.type.EnumTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.ParameterBlock;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.StructTDeclaration;
import org.objectweb.think.codegen.lang.c.type.StructTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.TypeOf;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.type.UnionTDeclaration;
import org.objectweb.think.codegen.lang.c.type.UnionTPredeclaration;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariablePredeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.lang.c.var.Union;

/**
 * Visitor of the C code tree: one visit per node type, reached through CStatement.accept.
 * Generic blocks are walked by CBasicVisitor.visit(AbstractBlock), which is deliberately not
 * declared here.
 */
public interface CVisitor {

  /**
   * Catch-all for statements whose class dispatches as a plain CBasicStatement; a subclass that
   * has its own accept never arrives here.
   */
  void visit(CBasicStatement s);

  <TypeClass extends CType> void visit(CVariableDeclaration<TypeClass> d);

  <RetTypeClass extends CType> void visit(FunctionDefinition<RetTypeClass> d);

  <TypeClass extends CType> void visit(CVariablePredeclaration<TypeClass> d);

  <RetTypeClass extends CType> void visit(FunctionT<RetTypeClass> t);

  /**
   * Overloads for Struct, Union, Pointer and Array sit beside this one, and a variable class that
   * has its own accept reaches the more specific overload; ReferenceTracker overrides this one to
   * record the declarations of variables at outer scope.
   */
  void visit(CBasicVariable<?> v);

  <TypeClass extends CType> void visit(CVariableExpression<TypeClass> e);

  <RetTypeClass extends CType> void visit(FunctionCall<RetTypeClass> e);

  void visit(Struct v);

  void visit(Union v);

  <RefTypeClass extends CType> void visit(Pointer<RefTypeClass> v);

  <ElemTypeClass extends CType> void visit(Array<ElemTypeClass> v);

  /**
   * In ReferenceTracker this records the type's definition and never descends into the type.
   */
  void visit(CBasicType<?> t);

  /**
   * ReferenceTracker descends into a struct type only when it has no definition to record; unions
   * follow the same rule.
   */
  void visit(StructT t);

  <ElemTypeClass extends CType> void visit(ArrayT<ElemTypeClass> t);

  void visit(UnionT t);

  /**
   * ReferenceTracker only records an enum's definition and never walks its constants.
   */
  void visit(EnumT t);

  void visit(BasicBlock<?> b);

  void visit(ArgumentBlock b);

  void visit(ParameterBlock b);

  /**
   * Member list of a struct or union type, kept apart from the type node so that a visitor can
   * treat it as a block.
   */
  void visit(StructOrUnionT.StructOrUnionBlock b);

  void visit(EnumT.EnumBlock b);

  /**
   * Variables declared inside a StatementBlock are skipped by ReferenceTracker, because the block
   * is the declaration's scope.
   */
  void visit(StatementBlock b);

  void visit(CBlock b);

  void visit(FunctionBlock b);

  /**
   * The statements under one case label of a switch, dispatched separately from the SwitchCase
   * itself.
   */
  void visit(SwitchCase.CaseBlock b);

  /**
   * The initialisation clause and the iteration clause of a for loop are separate blocks, each
   * with its own callback.
   */
  void visit(For.ForInit b);

  void visit(For.ForIter b);

  void visit(StructInitValue b);

  void visit(UnionInitValue b);

  /**
   * The element type is a wildcard, so one implementation serves every array initializer whatever
   * its element type.
   */
  void visit(ArrayInitValue<?> b);

  void visit(StringInitValue b);

  <TypeClass extends CPrimitiveType<TypeClass, ?>> void visit(CPrimitiveConst<TypeClass> e);

  void visit(CString e);

  void visit(EnumC e);

  <TypeClass extends CType> void visit(CBinaryExpression<TypeClass> e);

  void visit(WhileDo c);

  void visit(DoWhile c);

  void visit(ASMStatement c);

  <TypeClass extends CType> void visit(Assignment<TypeClass> e);

  void visit(For c);

  /** Prefix and postfix ++ and --. */
  void visitIncDecAbstract(IncDecAbstract<?> e);

  <TypeClass extends CType> void visit(Cast<TypeClass> e);

  <VarTypeClass extends CType> void visit(AddressOf<VarTypeClass> e);

  <TypeClass extends CType> void visit(TypeDef<TypeClass> d);

  /**
   * Expression list from the language-neutral package, visited here as part of the C tree.
   */
  void visit(ExpressionList<?> b);

  <TypeClass extends CType> void visit(CompoundExpression<TypeClass> e);

  <TypeClass extends CType> void visit(ConditionalExpr<TypeClass> e);

  <TypeClass extends CType> void visit(CUnaryExpression<TypeClass> e);

  void visit(VaArg e);

  <RefTypeClass extends CType> void visit(PointerT<RefTypeClass> t);

  /**
   * Full declarations and predeclarations of struct, union and enum types each get their own
   * callback, matching CDeclaration.isPredeclaration.
   */
  void visit(StructTDeclaration d);

  void visit(StructTPredeclaration d);

  void visit(UnionTDeclaration d);

  void visit(UnionTPredeclaration d);

  void visit(EnumTDeclaration d);

  void visit(EnumTPredeclaration d);

  void visit(FieldAssignment c);

  void visit(IfElse c);

  void visit(SwitchCase c);

  void visit(Label l);

  void visit(GotoStatement c);

  void visit(Break c);

  void visit(Continue c);

  void visit(Return c);

  void visit(SizeOfType e);

  void visit(SizeOfVar e);

  void visit(SizeOfExpr e);

  /**
   * The preprocessor callbacks: macro definition, undef, include and conditional directive.
   */
  void visit(MacroDeclaration m);

  void visit(MacroUndef m);

  void visit(IncludeDirective d);

  void visit(IfDirective d);

  /**
   * Comments and blank lines are nodes in the tree, so a printing visitor can keep the layout.
   */
  void visit(Comment c);

  void visit(EmptyLines s);

  <TypeClass extends CType> void visit(CompoundLiterals<TypeClass> e);

  /**
   * Callback for TypeOf type nodes; the type argument is a wildcard.
   */
  void visit(TypeOf<?> t);
}
