/*
 * Builds C programs directly through the codegen model and checks the exact text that CGenerator
 * prints for them. The shared print helper is also used by DeclarationRulesTest. The largest test
 * covers a whole translation unit: types, globals and a function using every control statement.
 * That unit is then written to the temporary directory and handed to Gcc.compile. Smaller tests
 * cover unnamed types printed through their typedef or a compound literal, and source line
 * markers.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.think.codegen.lang.c.control.Break;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.expr.ArrayInitValue;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CompoundLiterals;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.VoidT;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.Int;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

class CGeneratorTest {

  @TempDir
  Path dir;

  /**
   * A fresh CGenerator walks the statement and writes into a string buffer. The result goes
   * through Gcc.trim, and that trimmed text is what the assertions compare. Unlike
   * CParseTest.print, line marker output is left at its default here.
   */
  static String print(CStatement s) {
    StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
    s.accept(new CGenerator(w));
    return Gcc.trim(w);
  }

  /** A model built in Java prints as the C it stands for. */
  @Test
  void printsModelAsC() throws Exception {
    // Top-level declarations print in the order they are added to this block, as the expected text
    // shows.
    StatementBlock file = new StatementBlock();
    StructT point = new StructT("point");
    point.addField(IntT.t().newDeclaration("x"));
    point.addField(IntT.t().newDeclaration("y"));
    file.add(point.getDeclaration());
    // Because the struct has the tag point, the typedef prints the tag ("typedef struct point
    // point_t") rather than the field list.
    TypeDef<StructT> pointT = new TypeDef<StructT>(point.newDeclaration("point_t"));
    file.add(pointT);
    // RED comes from the constructor and GREEN = 5 from addVal. In the expected output each
    // enumerator is wrapped in its own #ifndef/#define _ENUM_GUARD_ name block.
    EnumT color = new EnumT("color", new String[] {"RED"});
    color.addVal("GREEN", new IntC(5));
    file.add(color.getDeclaration());
    // The int passed to newVar becomes the initializer, printed as "int counter = 3".
    Int counter = IntT.t().newVar("counter", 3);
    file.add(counter.getDeclaration());
    Array<IntT> tab = IntT.t().newArrayT(4).newVar("tab");
    file.add(tab.getDeclaration());

    // A pointer to the typedef's type prints with the typedef name, "point_t* p", not the struct
    // tag.
    Pointer<?> p = pointT.newType().newPointerT().newVar("p");
    Int n = IntT.t().newVar("n");
    Function<IntT> sum = new FunctionT<IntT>(IntT.t(),
        new CVariableDeclaration<?>[] {p.getDeclaration(), n.getDeclaration()}).newVar("sum");
    // The statements added to this block print inside braces after the signature "int sum(point_t*
    // p, int n)".
    FunctionBlock body = sum.getDeclaration().getFuncBlock(true);
    Int i = IntT.t().newVar("i");
    Int r = IntT.t().newVar("r", 0);
    Pointer<IntT> q = IntT.t().newPointerT().newVar("q");
    body.add(i.getDeclaration());
    body.add(r.getDeclaration());
    body.add(q.getDeclaration());
    // Assignments and binary expressions always print fully parenthesised, and the
    // array-as-pointer expression prints as "(tab)", giving "(q = (tab))".
    body.add(q.newAssignment(tab.asPointer().getExpression()));
    // The For arguments are init, condition, step and body. newIncrement(true) prints the postfix
    // form "(i)++", while newIncrement(false) further down prints the prefix form "++(q)".
    body.add(new For(i.newAssignment(new IntC(0)),
        new CBinaryExpression<IntT>("<", i.getExpression(), n.getExpression()), i.newIncrement(true),
        new CStatement[] {r.newAssignment("+=", tab.getElement(i.getExpression()).getExpression())}));
    // Dereferencing a pointer to the struct typedef gives a Struct, whose field expressions print
    // as "(p)->x" rather than "(*p).x".
    Struct pointed = (Struct) p.newDereference();
    IfElse ifElse = new IfElse(new IfElse.IfBlock(
        new CBinaryExpression<CType>(">", pointed.getField("x").getExpression(), new IntC(0)),
        new CStatement[] {r.newAssignment(
            new CBinaryExpression<IntT>("+", r.getExpression(), pointed.getField("y").getExpression()))}));
    // The else branch is reached through getElseBlock, and the unary minus prints around its
    // operand as "-(r)".
    ifElse.getElseBlock().add(r.newAssignment(r.getExpression().newUnaryExpression("-")));
    body.add(ifElse);
    // A WhileDo prints a ";" after its closing brace, as do the switch and the function bodies in
    // the expected text.
    WhileDo loop = new WhileDo(new CBinaryExpression<CType>("!=", q.newDereference().getExpression(), new IntC(0)));
    loop.add(q.newIncrement(false));
    body.add(loop);
    // Each CaseBlock with a value prints "case 1:", and one marked setDefault(true) prints
    // "default:". A blank line follows each case block's statements.
    SwitchCase sw = new SwitchCase(counter.getExpression());
    SwitchCase.CaseBlock one = sw.newCaseBlock();
    one.value = new IntC(1);
    one.add(r.newAssignment(tab.getElement(2, true).getExpression()));
    one.add(new Break());
    SwitchCase.CaseBlock other = sw.newCaseBlock();
    other.setDefault(true);
    other.add(r.newAssignment(new IntC(3)));
    body.add(sw);
    body.add(new Return(r.getExpression()));
    file.add(sum.getDeclaration());

    // Only x gets an initial value, so the struct prints a designated initializer holding just ".x
    // = 1", and y is left out.
    Struct origin = point.newVar("origin");
    origin.getField("x").setInitValue(new IntC(1));
    file.add(origin.getDeclaration());
    Function<VoidT> g = VoidT.t().newFunctionT().newVar("g");
    ArgumentBlock args = new ArgumentBlock();
    // newAddressOf prints "&(origin)". The ArgumentBlock's expressions become the call's arguments
    // in order: "sum(&(origin), counter)". g, built from newFunctionT with no parameters, prints
    // its list as "(void)".
    args.add(origin.newAddressOf());
    args.add(counter.getExpression());
    g.getDeclaration().getFuncBlock(true).add(sum.newFunctionCall(args));
    file.add(g.getDeclaration());

    String c = print(file);
    assertEquals("""
        struct point {
          int x;
          int y;
        };
        typedef struct point point_t;
        enum color {
          #ifndef _ENUM_GUARD_RED
          #define _ENUM_GUARD_RED
          RED,
          #endif // _ENUM_GUARD_RED
          #ifndef _ENUM_GUARD_GREEN
          #define _ENUM_GUARD_GREEN
          GREEN = 5
          #endif // _ENUM_GUARD_GREEN
        };
        int counter = 3;
        int tab[4];
        int sum(point_t* p, int n) {
          int i;
          int r = 0;
          int* q;
          (q = (tab));
          for ((i = 0); (i < n); (i)++) {
            (r += (tab)[i]);
          }
          if (((p)->x > 0)) {
            (r = (r + (p)->y));
          } else {
            (r = -(r));
          }
          while ((*(q) != 0)) {
            ++(q);
          };
          switch (counter) {
            case 1:
              (r = (tab)[2]);
              break;

            default:
              (r = 3);

          };
          return r;
        };
        struct point origin = {
          .x = 1
        };
        void g(void) {
          sum(&(origin), counter);
        };""", c);
    // Besides matching the text, the printed unit must be accepted by the C compiler.
    Gcc.write(dir, "model.c", c);
    Gcc.compile(dir, "model.c");
  }

  /** Unnamed types print their definition: in the typedef that declares them, and in a literal. */
  @Test
  void unnamedTypes() throws Exception {
    // An untagged struct has no name to print. setTypeDefinition links it to its typedef, so the
    // typedef prints the full body.
    StructT anonymous = new StructT();
    anonymous.addField(IntT.t().newDeclaration("a"));
    TypeDef<StructT> t = new TypeDef<StructT>(anonymous.newDeclaration("T"));
    anonymous.setTypeDefinition(t);
    assertEquals("typedef struct {\n  int a;\n} T", print(t));
    // For an array typedef the size follows the new name, as C declarator syntax requires:
    // "typedef int pair_t[2]".
    ArrayT<IntT> pair = IntT.t().newArrayT(2);
    TypeDef<ArrayT<IntT>> pairT = new TypeDef<ArrayT<IntT>>(pair.newDeclaration("pair_t"));
    pair.setTypeDefinition(pairT);
    assertEquals("typedef int pair_t[2]", print(pairT));
    // the names of other typedefs stay names
    assertEquals(List.of("typedef int u32", "typedef u32* P"), CTranslatorRulesTest.parse("typedef int u32; typedef u32 *P;"));

    // The compound literal takes its printed type "(int[2])" from the ArrayT given to
    // CompoundLiterals. The values print one per line inside braces.
    ArrayInitValue<IntT> values = new ArrayInitValue<IntT>(null);
    values.add(new IntC(1));
    values.add(new IntC(2));
    Pointer<IntT> p = IntT.t().newPointerT().newVar("p");
    p.setInitValue(new CompoundLiterals<ArrayT<IntT>>(IntT.t().newArrayT(2), values));
    assertEquals("int* p = (int[2]) {\n  1,\n  2\n}", print(p.getDeclaration()));
  }

  /** Line markers: read from "# line file" text, printed before statements that carry them. */
  @Test
  void sourceInfo() {
    // The text is what follows "#" in a line marker. 12 becomes linenum and the quoted name the
    // file; the trailing flags "1 3" do not change either. The second argument, 40, is stored as
    // atLineNum.
    SourceInfo si = SourceInfo.createSourceInfo("12 \"f.c\" 1 3", 40);
    assertEquals(12, si.linenum);
    assertEquals(40, si.atLineNum);
    // A freshly built String with the same name yields the very same fileName object, so markers
    // naming one file share it.
    assertSame(si.fileName, SourceInfo.createSourceInfo("1 \"" + new String("f.c") + "\"", 1).fileName);

    // A statement carrying source info is preceded by a "# 12 \"f.c\"" line when printed with the
    // default generator settings.
    Return ret = new Return();
    ret.setSourceInfo(si);
    assertEquals("# 12 \"f.c\"\nreturn", print(ret));
  }
}
