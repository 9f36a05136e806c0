/*
 * Builds a preprocessor #if / #elif / #else / #endif group. addClause(String) appends a condition
 * with a parallel statement list, addClause() creates the else list, and generate writes the
 * directive lines while registered as the writer's listener, so beforeTab can prefix a '#' when
 * printSharp is set.
 */
package org.objectweb.think.codegen.lang.c.cpp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.writer.CodeGenWriter;
import org.objectweb.think.codegen.writer.CodeGenWriterListener;

public class IfDirective extends Directive implements CodeGenWriterListener {

  public List<String> conditions = new ArrayList<String>();
  public List<List<Statement>> clauses = new ArrayList<List<Statement>>();
  public List<Statement> elseClause;
  public boolean printSharp;

  /**
   * conditions and clauses grow together, so index i of one matches index i of the other.
   */
  public List<Statement> addClause(final String condition) {
    conditions.add(condition);
    List<Statement> block = new LinkedList<Statement>();
    clauses.add(block);
    return block;
  }

  /**
   * Each call replaces any earlier else list.
   */
  public List<Statement> addClause() {
    elseClause = new LinkedList<Statement>();
    return elseClause;
  }

  public void beforeTab(CodeGenWriter ctx) {
    if (printSharp) {
      ctx.out("#");
    }
  }

  /**
   * Needs at least one condition, or conds[0] throws. printSharp is raised only around each
   * directive line: conditions [A, B] plus an else clause give #if A, #elif B, #else, #endif.
   */
  public void generate(CodeGenWriter ctx) {
    ctx.pushListener(this);

    Object[] conds = conditions.toArray();
    printSharp = true;
    ctx.outln("if " + conds[0]);
    printSharp = false;
    ctx.incTab();
    ctx.decTab();
    for (int i = 1; i < conds.length; i++) {
      printSharp = true;
      ctx.outln("elif " + conds[i]);
      printSharp = false;
      ctx.incTab();
      ctx.decTab();
    }
    if (elseClause != null) {
      printSharp = true;
      ctx.outln("else");
      printSharp = false;
      ctx.incTab();
      ctx.decTab();
    }
    printSharp = true;
    ctx.outln("endif");
    printSharp = false;
    ctx.popListener();
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }
}
