/*
 * Each node's accept calls back the visit overload for the class that implements it, and the
 * visits here choose which children to enter and in what order, mostly source order. Block-like
 * nodes are cast to AbstractBlock or CBlock before recursing, so the generic element walk runs
 * instead of the overload calling itself. Optional children go through the private accept, which
 * skips null, while children that must be present are called directly. The visitor has no fields,
 * so one instance can walk any number of trees.
 */
package org.objectweb.think.codegen.lang.c;

import java.util.List;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.EmptyLines;
import org.objectweb.think.codegen.common.Statement;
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
import org.objectweb.think.codegen.common.var.VariableContainer;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.var.CVariable;

/**
 * Depth-first walk of the C code tree. Every visit goes down into the children of its node;
 * subclasses override the visits they care about and call super to keep walking. Blocks go
 * through visit(AbstractBlock), which calls the pre/post hooks around each element. Named struct,
 * union and enum types are not entered from a type reference (only from their declarations), so
 * self-referencing types do not loop.
 */
public class CBasicVisitor implements CVisitor {

  /** Walks the elements of any block, calling the hooks around each of them. */
  public void visit(AbstractBlock<?> b) {
    // preVisitBlock and postVisitBlock run even for an empty block, which gets no element hooks.
    preVisitBlock(b);
    // The size is read once, so a hook must not remove elements during the walk; elements added
    // during the walk are not visited.
    int size = b.size();
    for (int i = 0; i < size; i++) {
      Statement s = b.get(i);
      preVisitBlockElement(s);
      // An element that is neither a CStatement nor a Comment is not entered, but the element
      // hooks still run around it.
      if (s instanceof CStatement) {
        ((CStatement) s).accept(this);
      } else if (s instanceof Comment) {
        visit((Comment) s);
      }
      // lastElement is true only for the final index: in a block of 3 elements it is true at i =
      // 2.
      postVisitBlockElement(s, i == size - 1);
    }
    postVisitBlock(b);
  }

  public void preVisitBlock(AbstractBlock<?> b) {
  }

  public void postVisitBlock(AbstractBlock<?> b) {
  }

  public void preVisitBlockElement(Statement s) {
  }

  public void postVisitBlockElement(Statement s, boolean lastElement) {
  }

  /**
   * A null child is skipped; a non-null child that is not a CStatement throws ClassCastException.
   */
  private void accept(Object s) {
    if (s != null) ((CStatement) s).accept(this);
  }

  public void visit(CBasicStatement s) {
  }

  public <TypeClass extends CType> void visit(CVariableDeclaration<TypeClass> d) {
    // The declared type is walked before the initializer.
    d.getType().accept(this);
    CVariable var = d.getVar();
    // A predeclaration's initializer is not walked, and a declaration with no variable stops after
    // its type.
    if (var != null && !d.isPredeclaration()) accept(var.getInitValue());
  }

  public <RetTypeClass extends CType> void visit(FunctionDefinition<RetTypeClass> d) {
    // Walks the signature as a plain declaration first, then the body; a null body is skipped.
    visit((CVariableDeclaration<?>) d);
    accept(d.getFuncBlock(false));
  }

  public <TypeClass extends CType> void visit(CVariablePredeclaration<TypeClass> d) {
    // A predeclaration walks the type of its main declaration, since it has none of its own.
    d.getDeclaration().getType().accept(this);
  }

  public <RetTypeClass extends CType> void visit(FunctionT<RetTypeClass> t) {
    t.getReturnType().accept(this);
    t.getParameters().accept(this);
  }

  /** A contained variable (field, element, pointed-to value) is reached through its container. */
  public void visit(CBasicVariable<?> v) {
    VariableContainer<?> c = v.getVariableContainer();
    // For an element of array a at index i, i is visited first and then a; the index is looked up
    // in the container's elementIndex map.
    if (c instanceof Array) accept(((Array<?>) c).elementIndex.get(v));
    // A variable with no container stops here.
    accept(c);
  }

  public <TypeClass extends CType> void visit(CVariableExpression<TypeClass> e) {
    e.getVar().accept(this);
  }

  public <RetTypeClass extends CType> void visit(FunctionCall<RetTypeClass> e) {
    e.getFunction().accept(this);
    e.getArguments().accept(this);
  }

  public void visit(Struct v) {
    // Struct, union, pointer and array variables are reached only through their own container, not
    // through their fields or targets.
    visit((CBasicVariable<?>) v);
  }

  public void visit(Union v) {
    visit((CBasicVariable<?>) v);
  }

  public <RefTypeClass extends CType> void visit(Pointer<RefTypeClass> v) {
    visit((CBasicVariable<?>) v);
  }

  public <ElemTypeClass extends CType> void visit(Array<ElemTypeClass> v) {
    visit((CBasicVariable<?>) v);
  }

  public void visit(CBasicType<?> t) {
  }

  public void visit(StructT t) {
    // When getDeclaration() is null, the fields are walked here, because no declaration visit
    // would reach them.
    if (t.getDeclaration() == null) t.getFieldDeclarations().accept(this);
  }

  public <ElemTypeClass extends CType> void visit(ArrayT<ElemTypeClass> t) {
    t.getElementType().accept(this);
    // The element type comes before the size expression, and a missing size expression is skipped.
    accept(t.getSizeExpr());
  }

  public void visit(UnionT t) {
    if (t.getDeclaration() == null) t.getFieldDeclarations().accept(this);
  }

  /**
   * An enum type reference is never entered; its enumerators are reached only from
   * EnumTDeclaration.
   */
  public void visit(EnumT t) {
  }

  public void visit(BasicBlock<?> b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(ArgumentBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(ParameterBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(StructOrUnionT.StructOrUnionBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(EnumT.EnumBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(StatementBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(CBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(FunctionBlock b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(SwitchCase.CaseBlock b) {
    // The case value comes before the case body, and a null value is skipped.
    accept(b.value);
    visit((AbstractBlock<?>) b);
  }

  public void visit(For.ForInit b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(For.ForIter b) {
    visit((AbstractBlock<?>) b);
  }

  public void visit(StructInitValue b) {
    // The struct or union value is visited before the field initializers.
    accept(b.getStructOrUnionValue());
    visit((AbstractBlock<?>) b);
  }

  public void visit(UnionInitValue b) {
    accept(b.getStructOrUnionValue());
    visit((AbstractBlock<?>) b);
  }

  public void visit(ArrayInitValue<?> b) {
    visit((AbstractBlock<?>) b);
  }

  /**
   * A string initializer is a leaf.
   */
  public void visit(StringInitValue b) {
  }

  public <TypeClass extends CPrimitiveType<TypeClass, ?>> void visit(CPrimitiveConst<TypeClass> e) {
  }

  public void visit(CString e) {
  }

  public void visit(EnumC e) {
    // Walks the type and then the value, but visit(EnumT) is empty, so only the value matters
    // unless a subclass overrides it.
    e.getType().accept(this);
    accept(e.getValue());
  }

  public <TypeClass extends CType> void visit(CBinaryExpression<TypeClass> e) {
    e.getLeftOperand().accept(this);
    e.getRightOperand().accept(this);
  }

  public void visit(WhileDo c) {
    // The condition comes before the body; the CBlock cast calls visit(CBlock) for the body
    // instead of this overload, which would recurse forever.
    c.getCondition().accept(this);
    visit((CBlock) c);
  }

  public void visit(DoWhile c) {
    // The body comes before the condition, as in the source.
    visit((CBlock) c);
    c.getCondition().accept(this);
  }

  public void visit(ASMStatement c) {
    // Output operands come before input operands, and null operands are skipped.
    for (CExpression<?> e : c.getOutOperands()) accept(e);
    for (CExpression<?> e : c.getInOperands()) accept(e);
  }

  public <TypeClass extends CType> void visit(Assignment<TypeClass> e) {
    // The left side is visited before the right side.
    accept(e.getLvalue());
    accept(e.getRvalue());
  }

  public void visit(For c) {
    // The order is init, condition, iteration, then body; any of the first three may be null.
    accept(c.getInit());
    accept(c.getCondition());
    accept(c.getIter());
    visit((CBlock) c);
  }

  public void visitIncDecAbstract(IncDecAbstract<?> e) {
    // Has its own name instead of being a visit overload, and walks only the variable expression.
    e.getVarExpr().accept(this);
  }

  public <TypeClass extends CType> void visit(Cast<TypeClass> e) {
    // The target type comes before the operand.
    e.getToType().accept(this);
    e.getExpression().accept(this);
  }

  public <VarTypeClass extends CType> void visit(AddressOf<VarTypeClass> e) {
    e.getVar().accept(this);
  }

  public <TypeClass extends CType> void visit(TypeDef<TypeClass> d) {
    // A typedef walks the variable declaration it wraps.
    d.getVariableDeclaration().accept(this);
  }

  public void visit(ExpressionList<?> b) {
    visit((AbstractBlock<?>) b);
  }

  public <TypeClass extends CType> void visit(CompoundExpression<TypeClass> e) {
    e.getBlock().accept(this);
  }

  public <TypeClass extends CType> void visit(ConditionalExpr<TypeClass> e) {
    // All three parts are required; a null part throws.
    e.getCondExpr().accept(this);
    e.getIfTrueExpr().accept(this);
    e.getIfFalseExpr().accept(this);
  }

  public <TypeClass extends CType> void visit(CUnaryExpression<TypeClass> e) {
    e.getOperand().accept(this);
  }

  public void visit(VaArg e) {
    // The expression comes before the type.
    e.getExpr().accept(this);
    e.getType().accept(this);
  }

  public <RefTypeClass extends CType> void visit(PointerT<RefTypeClass> t) {
    // A pointer to a named struct stops at the StructT, because that type has a declaration.
    t.getReferencedType().accept(this);
  }

  public void visit(StructTDeclaration d) {
    // Declarations walk the fields; the predeclarations below walk nothing.
    d.getType().getFieldDeclarations().accept(this);
  }

  public void visit(StructTPredeclaration d) {
  }

  public void visit(UnionTDeclaration d) {
    d.getType().getFieldDeclarations().accept(this);
  }

  public void visit(UnionTPredeclaration d) {
  }

  public void visit(EnumTDeclaration d) {
    // An enum declaration walks its enumerator block.
    d.getType().getBlock().accept(this);
  }

  public void visit(EnumTPredeclaration d) {
  }

  public void visit(FieldAssignment c) {
    c.getValue().accept(this);
  }

  public void visit(IfElse c) {
    // Each if and else-if condition is visited just before its block, in order.
    for (IfElse.IfBlock b : c.getBlocks()) {
      b.condition.accept(this);
      b.block.accept(this);
    }
    // The else block comes last, and is skipped when null.
    accept(c.getElseBlock());
  }

  public void visit(SwitchCase c) {
    c.getSwitchValue().accept(this);
    // visit(b) is called directly, so each case block goes through the CaseBlock overload (value,
    // then body) whatever its accept does.
    for (SwitchCase.CaseBlock b : c.getBlocks()) visit(b);
  }

  public void visit(Label l) {
  }

  public void visit(GotoStatement c) {
  }

  public void visit(Break c) {
  }

  public void visit(Continue c) {
  }

  public void visit(Return c) {
    // A bare return has a null expression, which is skipped.
    accept(c.getReturnExpr());
  }

  public void visit(SizeOfType e) {
    e.getRelatedType().accept(this);
  }

  public void visit(SizeOfVar e) {
    e.getVariable().accept(this);
  }

  public void visit(SizeOfExpr e) {
    e.getExpression().accept(this);
  }

  public void visit(MacroDeclaration m) {
    visit((AbstractBlock<?>) m);
  }

  public void visit(MacroUndef m) {
  }

  public void visit(IncludeDirective d) {
  }

  public void visit(IfDirective d) {
    // Directive clauses are walked without the block hooks, and an else clause is walked only when
    // present.
    for (List<Statement> clause : d.clauses) visitAll(clause);
    if (d.elseClause != null) visitAll(d.elseClause);
  }

  private void visitAll(List<Statement> l) {
    for (Statement s : l) {
      // Unlike the block walk, this loop skips Comment elements and any other non-CStatement
      // element.
      if (s instanceof CStatement) ((CStatement) s).accept(this);
    }
  }

  public void visit(Comment c) {
  }

  public void visit(EmptyLines s) {
  }

  public <TypeClass extends CType> void visit(CompoundLiterals<TypeClass> e) {
    // The literal's type comes before its initializer, and a null initializer is skipped.
    e.getType().accept(this);
    accept(e.getInitValue());
  }

  public void visit(TypeOf<?> t) {
    // typeof walks only its expression.
    t.getExpr().accept(this);
  }
}
