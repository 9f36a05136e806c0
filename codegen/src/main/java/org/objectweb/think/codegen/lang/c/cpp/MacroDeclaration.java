/*
 * Describes a C #define: a name, an optional parameter list and an optional value; as a statement
 * block it can also hold statements that form a multi-line body. As a writer listener it adds the
 * '#' at line start when beginOfDecl is set and, for multi-line bodies, pads each line and appends
 * a backslash continuation. It also carries scope data: global and private flags and the owning
 * file block.
 */
package org.objectweb.think.codegen.lang.c.cpp;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.GenFileBlock;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.writer.CodeGenWriter;
import org.objectweb.think.codegen.writer.CodeGenWriterListener;

public class MacroDeclaration extends AbstractBlock<Statement> implements
    CPPStatement, CodeGenWriterListener {

  private static final long serialVersionUID = 1L;
  public String name;
  /**
   * Null for the name-only and name-and-value constructors, marking a macro with no argument list;
   * addParameter and addParameters need it non-null.
   */
  public List<String> params;
  public String value;

  GenFileBlock fb;
  public boolean beginOfDecl;
  private boolean endOfDecl;

  protected boolean isGlobal;
  protected boolean isPrivate = false;

  public boolean isGlobal() {
    return isGlobal;
  }

  public void setGlobal(boolean isGlobal) {
    this.isGlobal = isGlobal;
  }

  /**
   * Leaves both params and value null.
   */
  public MacroDeclaration(final String name) {
    this.name = name;
    this.params = null;
  }

  public MacroDeclaration(final String name, final String[] parameters) {
    this.name = name;
    this.params = new ArrayList<String>();
    this.addParameters(parameters);
    this.value = null;
  }

  public MacroDeclaration(final String name, final String[] parameters,
      final String value) {
    this.name = name;
    this.value = value;
    this.params = new ArrayList<String>();
    this.addParameters(parameters);
  }

  public MacroDeclaration(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  public MacroDeclaration(final String name, final String parameter,
      final String value) {
    this.name = name;
    this.value = value;
    this.params = new ArrayList<String>();
    this.addParameter(parameter);
  }

  /**
   * Returns ";" whatever the statement.
   */
  protected String getSeparator(final Statement s) {
    return ";";
  }

  /**
   * Method that specify if the sub elements should be tabulated or not
   * 
   * @return true if the sub elements should be tabulated, false otherwise.
   */
  protected boolean doTab() {
    return true;
  }

  /**
   * Only a declaration with child statements spans lines: each line is padded with spaces via
   * fill(78, ' ') and, while endOfDecl is false, ends with " \" so the C preprocessor joins it to
   * the next line.
   */
  public void endOfLine(CodeGenWriter ctx) {

    if (!this.isMonoLine()) {
      ctx.fill(78, ' ');
      if (!endOfDecl) {
        ctx.out(" \\");
      }
    }
  }

  public void beforeTab(CodeGenWriter ctx) {

    // beginOfDecl is public and not set in this class; only while it is true does a line start
    // with '#'.
    if (beginOfDecl) {
      ctx.out("#");
    }
  }

  public void afterTab(CodeGenWriter ctx) {
  }

  private boolean isMonoLine() {
    return size() == 0;
  }

  public MacroDeclaration addParameter(final String param) {
    params.add(param);
    return this;
  }

  public MacroDeclaration addParameters(final String[] params) {
    for (int i = 0; i < params.length; i++) {
      this.params.add(params[i]);
    }
    return this;
  }

  public String getName() {
    return name;
  }

  public MacroDeclaration setName(final String name) {
    this.name = name;
    return this;
  }

  public String getValue() {
    return value;
  }

  public MacroDeclaration setValue(final String value) {
    this.value = value;
    return this;
  }

  public GenFileBlock getFileBlock() {
    return fb;
  }

  public void setScope(final GenFileBlock fileBlock) {
    this.fb = fileBlock;
  }

  public boolean isPrivate() {
    return isPrivate;
  }

  public void setPrivate(final boolean isPrivate) {
    this.isPrivate = isPrivate;
  }

  public boolean isComplete() {
    return true;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }

  /**
   * Returns null, as a macro carries no CType here.
   */
  public CType getType() {
    return null;
  }

}
