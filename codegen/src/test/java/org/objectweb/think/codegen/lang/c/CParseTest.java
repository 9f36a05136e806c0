/*
 * Parses C from strings, files and classpath resources, and prints the model back with line
 * markers turned off. Round trips are checked textually. When gcc is present, the original and the
 * reprinted program are both compiled and run, and their outputs compared. A recording
 * ParsingListener checks which callbacks the parser makes, and with what. That test also checks
 * how context statements resolve names, and how syntax errors are located through line markers.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.parser.CParseException;
import org.objectweb.think.codegen.lang.c.parser.visitor.ParsingListener;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

/** Parsing C text, files and resources into the model. */
class CParseTest {

  /**
   * Exercises a GCC attribute, a function-pointer typedef, a union, an enum with an explicit
   * value, nested and designated initializers, a compound literal, inline asm and multiple
   * declarators.
   */
  static final String PROGRAM =
      "extern int printf(const char *fmt, ...) __attribute__((__format__(__printf__, 1, 2)));\n"
      + "typedef struct point { int x, y; } point_t;\n"
      + "typedef int (*binop_t)(int, int);\n"
      + "union num { int i; char c[4]; };\n"
      + "enum color { RED, GREEN = 5, BLUE };\n"
      + "static int sub(int a, int b) { return a - b; }\n"
      + "binop_t op = sub;\n"
      + "int table[2][2] = { { 1, 2 }, { 3, 4 } };\n"
      + "point_t origin = { .x = 1, .y = 2 };\n"
      + "int main(void) {\n"
      + "  point_t p = { 3, 4 };\n"
      + "  point_t *pp = &p;\n"
      + "  union num u;\n"
      + "  int r = 100 - 10 - 5 - 1, out;\n"
      + "  u.i = 0;\n"
      + "  u.c[0] = (char) 1;\n"
      + "  p = (point_t){ 7, 8 };\n"
      + "  __asm__ __volatile__ (\"\" : \"=r\" (out) : \"0\" (r));\n"
      + "  printf(\"%d %d %d %d %d\\n\", r, op(2, 3), table[1][0], pp->y + origin.x, BLUE);\n"
      + "  printf(\"%d %d %d\\n\", (int) sizeof(point_t), u.i != 0, out);\n"
      + "  return 0;\n"
      + "}\n";

  @TempDir
  Path dir;

  /**
   * Turning off source line info keeps "# n file" lines out of the reprinted text. Unlike
   * CGeneratorTest.print, the buffer is returned untrimmed.
   */
  static String print(CStatement s) {
    StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
    CGenerator gen = new CGenerator(w);
    gen.setOutputSourceLineInfo(false);
    s.accept(gen);
    return w.toString();
  }

  /** Compiles and runs a C program, returns what it prints. */
  String run(String name, String code) throws Exception {
    Files.writeString(dir.resolve(name + ".c"), code);
    // stderr is merged into stdout, so compiler messages end up in the assertion message together
    // with the code.
    Process cc = new ProcessBuilder("gcc", "-o", name, name + ".c").directory(dir.toFile())
        .redirectErrorStream(true).start();
    // The output is read fully before waitFor, so a process that fills its pipe cannot block the
    // wait.
    String out = new String(cc.getInputStream().readAllBytes());
    assertEquals(0, cc.waitFor(), out + "\n" + code);
    Process p = new ProcessBuilder(dir.resolve(name).toString()).start();
    out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    return out;
  }

  @Test
  void parsesTextAndFileBackToEquivalentC() throws Exception {
    // The string and file entry points must produce models that print identically.
    String text = print(CodeGenCHelper.parseString(PROGRAM, null, null, false));
    Files.writeString(dir.resolve("prog.c"), PROGRAM);
    assertEquals(text, print(CodeGenCHelper.parseFile(dir.resolve("prog.c").toString(), null, null, false)));
    // Without gcc the rest is skipped, not failed.
    assumeTrue(Gcc.present());
    // Traced from PROGRAM: r = 100-10-5-1 groups left to 84. op(2, 3) = sub gives -1, and
    // table[1][0] is 3. pp still points at p, which the compound literal set to {7, 8}, so pp->y +
    // origin.x = 8 + 1 = 9. BLUE follows GREEN = 5, so it is 6. On the second line,
    // sizeof(point_t) is 8 with 4-byte ints, and u.i is nonzero after u.c[0] = 1. The asm ties out
    // to r's register through "0", so out is 84.
    assertEquals("84 -1 3 9 6\n8 1 84\n", run("orig", PROGRAM));
    // The reprinted text must compile and behave exactly like the original, which catches
    // regrouped operators or lost initializers.
    assertEquals(run("orig", PROGRAM), run("reparsed", text));
  }

  @Test
  void readsResource() throws Exception {
    StatementBlock b = CodeGenCHelper.parseFileUsingClassLoader("parser/answer.c", null, null, null, false);
    CVariableDeclaration<?> d = (CVariableDeclaration<?>) b.get(0);
    assertEquals("int answer = 42", print(d));
    assertEquals("answer.c", d.getSourceInfo().fileName);
    assertEquals(3, d.getSourceInfo().linenum);
  }

  @Test
  void contextListenerAndErrors() throws Exception {
    // the context makes "myint" a type and "ext" a variable
    CVariable ext = IntT.t().newVar("ext");
    // Context statements make names known before parsing: setTypeDefName turns myint into a type
    // name, and the declaration makes ext a variable.
    Collection<CStatement> context = new ArrayList<CStatement>();
    context.add(IntT.t().setTypeDefName("myint"));
    context.add(ext.getDeclaration());
    Recorder rec = new Recorder();
    // The "//@" comment reaches the listener as the annotation "hello". g is called without being
    // declared.
    StatementBlock b = CodeGenCHelper.parseString(
        "//@ hello\nmyint a = ext + 1;\nint f(void) { return g(a); }\n", context, rec, false);
    CVariableDeclaration<?> a = (CVariableDeclaration<?>) b.get(0);
    assertEquals("myint a = (ext + 1)", print(a));
    CBinaryExpression<?> init = (CBinaryExpression<?>) a.getVar().getInitValue();
    // The parsed initializer refers to the very CVariable given in the context, not to a copy.
    assertSame(ext, ((CVariableExpression<?>) init.getLeftOperand()).getVar());
    assertEquals(List.of("hello"), rec.annotations);
    assertTrue(rec.variables.contains("a"));
    assertTrue(rec.types.contains("myint"));
    assertTrue(rec.expressions.contains("(ext + 1)"));
    // Declarations arrive in source order, and the undeclared g appears only as a call.
    assertEquals(List.of("a", "f"), rec.declarations);
    assertEquals(List.of("g(a)"), rec.calls);
    assertEquals(List.of("f"), rec.functions);
    // Without the context, myint is not a type name and parsing throws.
    assertThrows(Exception.class, () -> CodeGenCHelper.parseString("myint a;", null, null, false));

    // syntax errors name the file and line given by the last line marker
    CParseException e = assertThrows(CParseException.class, () -> CodeGenCHelper.parseString(
        "# 1 \"f.c\"\nint a;\n# 7 \"g.h\" 1\nint b;\n# 3 \"f.c\" 2\n\nint c = ;\n", null, null, false));
    assertTrue(e.getMessage().startsWith("In file f.c: Encountered \" \";\""), e.getMessage());
    assertTrue(e.getMessage().contains("at line 4, column 9."), e.getMessage());
  }

  /** Records what the parser hands to its listener. */
  static class Recorder implements ParsingListener {
    /**
     * One list per callback, appended in the order the parser calls them.
     */
    List<String> annotations = new ArrayList<String>(), variables = new ArrayList<String>(),
        types = new ArrayList<String>(), expressions = new ArrayList<String>(),
        declarations = new ArrayList<String>(), calls = new ArrayList<String>(),
        functions = new ArrayList<String>();

    /**
     * Each hook returns what it received, so with this listener parsing builds the same model as
     * without one. Expressions are recorded as printed text.
     */
    public CExpression<?> newExpression(CExpression<?> e) {
      expressions.add(print(e));
      return e;
    }

    public CVariable newVariable(CVariable v) {
      variables.add(v.getLocalName());
      return v;
    }

    public CType newType(CType t) {
      // A type without a declaration is recorded by its class's simple name.
      types.add(t.getDeclaration() != null ? t.getDeclaration().getName() : t.getClass().getSimpleName());
      return t;
    }

    /**
     * Returning null gives no replacement expression for an unknown name.
     */
    public CExpression<?> undefinedVariableSymbol(String name) {
      return null;
    }

    public CTypeDefinition<?> newTypeDefinition(CTypeDefinition<?> td) {
      return td;
    }

    /**
     * The declaration's own variable is returned as the one to keep.
     */
    public CVariable newVariableDeclaration(CVariableDeclaration<?> vd, CType container,
        boolean isFunctionDefinition, boolean isExternalDeclaration) {
      declarations.add(vd.getName());
      return vd.getVar();
    }

    /**
     * Returning false keeps every parsed declaration in the result.
     */
    public boolean discardParsedDeclaration() {
      return false;
    }

    public void enterFunctionBlock(FunctionDefinition<?> fd) {
    }

    public void exitFunctionBlock(FunctionDefinition<?> fd) {
      functions.add(fd.getName());
    }

    public CExpression<?> newFunctionCall(FunctionCall<?> call) {
      calls.add(print(call));
      return call;
    }

    /**
     * An empty list adds nothing after the last parsed statement.
     */
    public Collection<? extends CStatement> endOfCode() {
      return new ArrayList<CStatement>();
    }

    public void newAnnotation(String text) {
      annotations.add(text);
    }
  }
}
