/*
 * Holds the parts of a GCC extended asm statement as mutable state: something else fills it, and a
 * visitor reads it through visit(ASMStatement). The lists are final and have getters but no
 * setters, so they are filled in place. For each direction the three operand lists run in
 * parallel: entry i of the constraint, name and expression lists describes the same operand, so
 * they must be appended together to stay aligned.
 */
package org.objectweb.think.codegen.lang.c.control;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

/**
 * GCC "__asm__ [__volatile__] (template : outputs : inputs : clobbers)". Operand lists are read by
 * index: constraint string, optional [name] (null when absent) and operand expression.
 */
public class ASMStatement extends CBasicStatement {

  /**
   * When true, the __volatile__ qualifier is part of the statement.
   */
  private boolean isVolatile;
  /** The template, quotes included. */
  private String expr;
  private final List<String> clobbers = new ArrayList<String>();
  private final List<String> outOperandStr = new ArrayList<String>();
  private final List<String> inOperandStr = new ArrayList<String>();
  /**
   * Symbolic name of each operand, with null at index i when operand i has no [name].
   */
  private final List<CExpression<?>> outOperandNames = new ArrayList<CExpression<?>>();
  private final List<CExpression<?>> inOperandNames = new ArrayList<CExpression<?>>();
  private final List<CExpression<?>> outOperands = new ArrayList<CExpression<?>>();
  private final List<CExpression<?>> inOperands = new ArrayList<CExpression<?>>();

  public boolean isVolatile() {
    return isVolatile;
  }

  public void setVolatile(boolean isVolatile) {
    this.isVolatile = isVolatile;
  }

  public String getExpr() {
    return expr;
  }

  public void setExpr(String expr) {
    this.expr = expr;
  }

  public List<String> getClobbers() {
    return clobbers;
  }

  public List<String> getOutOperandStr() {
    return outOperandStr;
  }

  public List<String> getInOperandStr() {
    return inOperandStr;
  }

  public List<CExpression<?>> getOutOperandNames() {
    return outOperandNames;
  }

  public List<CExpression<?>> getInOperandNames() {
    return inOperandNames;
  }

  public List<CExpression<?>> getOutOperands() {
    return outOperands;
  }

  public List<CExpression<?>> getInOperands() {
    return inOperands;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
