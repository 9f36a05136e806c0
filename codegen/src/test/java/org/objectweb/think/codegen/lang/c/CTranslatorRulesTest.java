/*
 * Checks the parsing rules behind CodeGenCHelper.parseString by printing what it produces. The
 * rules covered are typedef names versus identifiers, declarator nesting, operator precedence and
 * associativity, and dangling statements under if. It also checks that parsing listeners are
 * chained, and that a context union is found by its tag. Redefinition checks, switched on through
 * CToCodeGenTranslator, must accept legal repeats and report conflicts with "file:line:" and a
 * message.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.think.codegen.lang.c.CParseTest.print;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.parser.CParser;
import org.objectweb.think.codegen.lang.c.parser.visitor.CToCodeGenTranslator;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.UnionT;

/** The parsing rules that parsing C, plain or after gcc -E, rests on. */
class CTranslatorRulesTest {

  /**
   * Parses with no context or listener and prints each top-level statement without line markers.
   * CGeneratorTest uses it to check typedef printing.
   */
  static List<String> parse(String code) throws Exception {
    List<String> res = new ArrayList<String>();
    for (CStatement s : CodeGenCHelper.parseString(code, null, null, false))
      res.add(print(s));
    return res;
  }

  @Test
  void typedefNamesAndIdentifiers() throws Exception {
    // "T * p" declares, "a * b" multiplies; in "unsigned T" the typedef name is the declarator
    assertEquals("int f(int a) {\n  T* p; \n  int b = 2; \n  (a * b); \n  {\n    int unsigned T; \n    (T = 1); \n  }; \n"
        + "  return (((T) a) + sizeof(T)); \n}", parse("typedef char T;\n"
        + "int f(int a) { T * p; int b = 2; a * b; { unsigned T; T = 1; } return (T) a + sizeof(T); }").get(1));
    // names declared in a typedef's parameter list or struct body are not type names
    parse("typedef int (*fn_t)(int arg); typedef struct { int field; } s_t; fn_t f; s_t s;");
    // Parameter names inside a typedef's function type, and fields inside a typedef's struct body,
    // must not become type names.
    assertThrows(Exception.class, () -> parse("typedef int (*fn_t)(int arg); arg a;"));
    assertThrows(Exception.class, () -> parse("typedef struct { int field; } s_t; field b;"));
  }

  @Test
  void declaratorNesting() throws Exception {
    // Pointers to functions or arrays keep their parentheses, and an unnamed parameter prints its
    // type followed by a space.
    assertEquals(List.of("int(* fp)(int , char* )", "int* ap[3]", "int(* pa)[3]", "char** pp",
        "int f(int a, char* b[])", "int g(int x, ...) {\n  return x; \n}"),
        parse("int (*fp)(int, char *); int *ap[3]; int (*pa)[3]; char **pp; int f(int a, char *b[]);\n"
            + "int g(int x, ...) { return x; }"));
  }

  @Test
  void operatorGrouping() throws Exception {
    // Traced: a - b - c - d groups left to (((a - b) - c) - d). * and / bind tighter than -.
    // Shifts bind tighter than <, which binds tighter than ==, then && binds tighter than ||.
    assertEquals(List.of("int a", "int b", "int c", "int d", "int x = (((a - b) - c) - d)", "int y = ((a - (b - c)) - d)",
        "int z = ((a - (b * c)) - ((d / b) / c))", "int w = (((((a << 1) >> 2) < b) == c) || (d && a))"),
        parse("int a, b, c, d;\nint x = a - b - c - d, y = a - (b - c) - d, z = a - b * c - d / b / c,\n"
            + "  w = a << 1 >> 2 < b == c || d && a;"));
  }

  @Test
  void loopUnderIfStaysWhole() throws Exception {
    // A brace-less while under a brace-less if stays wholly inside the if, and both print with
    // braces.
    assertEquals("int f(int a) {\n  if (a) {\n    while (a) {\n      (a)--; \n    }; \n  } \n}",
        parse("int f(int a) { if (a) while (a) a--; }").get(0));
  }

  @Test
  void listenersAndContext() throws Exception {
    // each listener gets the expression the one before it returned
    CToCodeGenTranslator t = new CToCodeGenTranslator(new CParser(new StringReader("int x = 1;")), new CParseTest.Recorder() {
      // The first listener turns every int constant into 2. The second, added later, gets that
      // result, so "int x = 2" shows the listeners being chained.
      public CExpression<?> newExpression(CExpression<?> e) {
        return e instanceof IntC ? new IntC(2) : e;
      }
    });
    CParseTest.Recorder second = new CParseTest.Recorder();
    t.addParsingListener(second);
    assertEquals("int x = 2", print(t.parse().get(0)));
    // a union of the context is known by its tag
    UnionT u = new UnionT("u");
    u.addField(IntT.t().newDeclaration("i"));
    assertEquals("int f(union u v) {\n  return (v).i; \n}", print(CodeGenCHelper.parseString(
        "int f(union u v) { return v.i; }", List.of(u.getDeclaration()), null, false).get(0)));
  }

  static StatementBlock parseChecked(String code) throws Exception {
    // The leading marker makes errors name r.c, with lines counted from the first code line.
    // setEnableCheckRedef(true) turns on the redefinition checks.
    CToCodeGenTranslator t = new CToCodeGenTranslator(new CParser(new StringReader("# 1 \"r.c\"\n" + code)), null);
    t.setEnableCheckRedef(true);
    return t.parse();
  }

  @Test
  void redefinitionChecks() throws Exception {
    // Legal repeats must not throw: a tentative definition with an initialized one, a prototype
    // before its definition, and identical typedefs.
    parseChecked("int x = 1; int x; int y; int y = 2; int f(void); int f(void) { return 0; } typedef int T; typedef int T;");
    String[][] errors = {
        {"int x = 1;\nint x = 2;", "r.c:2:", "redefinition of 'x'"},
        {"static int y;\nint y;", "r.c:2:", "non-static declaration of 'y' follows static declaration"},
        {"int f(void) { return 0; }\nint f(void) { return 1; }", "r.c:2:", "redefinition of 'f'"},
        {"int v;\nchar v;", "r.c:2:", "variable 'v' redefined with different type"},
        {"typedef int T;\n\ntypedef long T;", "r.c:3:", "conflicting types for 'T'"}};
    for (String[] e : errors) {
      String msg = assertThrows(Exception.class, () -> parseChecked(e[0])).getMessage();
      assertTrue(msg.contains(e[1]) && msg.contains(e[2]), msg);
    }
  }
}
