/*
 * Writes a use of a declared macro: its name, then a parenthesised, comma-separated argument list
 * when arguments exist.
 */
package org.objectweb.think.codegen.lang.c.cpp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.objectweb.think.codegen.writer.CodeGenWriter;

public class MacroCall extends Directive {

  MacroDeclaration mc;
  List<String> args;

  public MacroCall(final MacroDeclaration mc) {
    super();
    this.mc = mc;
    args = new ArrayList<String>();
  }

  public MacroCall(final MacroDeclaration mc, final String[] args) {
    super();
    this.mc = mc;
    this.args = new ArrayList<String>();
    this.addArgs(args);
  }

  public MacroCall addArgs(final String[] args) {
    for (int i = 0; i < args.length; i++) {
      this.args.add(args[i]);
    }
    return this;
  }

  /**
   * Argument count must equal the declared parameter count, or an Error is thrown before anything
   * is written. With params [a, b] and args x, y the output is NAME(x, y); with no args only the
   * name is written.
   */
  public void generate(final CodeGenWriter ctx) {
    // macros declared without a parameter list have null params
    int paramCount = mc.params == null ? 0 : mc.params.size();
    if (args.size() != paramCount) {
      throw new Error("macro " + mc.name
          + "called with incorrect number of arguments");
    }
    ctx.out(mc.name);
    if (args.size() > 0) {
      ctx.out("(");
      Iterator<String> iter = args.iterator();
      while (iter.hasNext()) {
        String arg = iter.next();
        ctx.out(arg + (iter.hasNext() ? ", " : ")"));
      }
    }
  }

  /**
   * Writes nothing, so a macro call gets no '#' prefix.
   */
  public void beforeTab(CodeGenWriter ctx) {
  }
}
