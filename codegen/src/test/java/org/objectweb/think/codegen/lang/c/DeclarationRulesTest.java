/*
 * Checks the model's declaration rules directly, without parsing, and prints results through
 * CGeneratorTest.print. The checks cover type compatibility and qualifier comparison, duplicating
 * types, and storage sizes. They also cover keeping parent and scope links when blocks and
 * switches are edited, and printing predeclarations against full declarations. Finally, aggregates
 * without an initializer of their own are initialized from their elements and fields.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.think.codegen.lang.c.CGeneratorTest.print;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CharT;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.EnumTDeclaration;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.LongLongT;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.StructTDeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.type.UnionTDeclaration;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CBasicVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.Int;
import org.objectweb.think.codegen.lang.c.var.Struct;

class DeclarationRulesTest {

  @Test
  void typeCompatibility() {
    assertTrue(IntT.t().isCompatibleWith(IntT.t()));
    // Signed and unsigned int are distinct types, so they are not compatible.
    assertFalse(IntT.t().isCompatibleWith(IntT.ut()));
    assertFalse(IntT.t().isCompatibleWith(CharT.t()));
    assertTrue(IntT.t().newPointerT().isCompatibleWith(IntT.t().newPointerT()));
    assertFalse(IntT.t().newPointerT().isCompatibleWith(CharT.t().newPointerT()));
    // An array of undefined size is compatible with any length, but two defined lengths must
    // match: 3 against 4 fails.
    assertTrue(IntT.t().newArrayT(3).isCompatibleWith(IntT.t().newArrayT(ArrayT.UNDEFINED_SIZE)));
    assertFalse(IntT.t().newArrayT(3).isCompatibleWith(IntT.t().newArrayT(4)));
    StructT s = new StructT("s");
    // A struct matches a type made from its own declaration, but not one with a different tag.
    assertTrue(s.isCompatibleWith(((StructTDeclaration) s.getDeclaration()).newType()));
    assertFalse(s.isCompatibleWith(new StructT("t")));
    // Function types compare return and parameter types only, so parameter names a and b do not
    // matter.
    assertTrue(new FunctionT<IntT>(IntT.t(), new CVariableDeclaration<?>[] {CharT.t().newDeclaration("a")})
        .isCompatibleWith(new FunctionT<IntT>(IntT.t(), new CVariableDeclaration<?>[] {CharT.t().newDeclaration("b")})));
    // a copy keeps the type words, qualifiers and attribute
    IntT u = IntT.ut().addQualifier("const");
    u.setAttribute("aligned(4)");
    // The copy prints qualifier, base type, sign word, then the attribute, in that order.
    assertEquals("const int unsigned __attribute__((aligned(4)))", print(u.duplicate(false)));
  }

  /** Copies keep what makes their type, and sizes are those of the C types. */
  @Test
  void copiesAndSizes() {
    EnumT e = new EnumT("e", new String[] {"A"});
    EnumT copy = e.duplicate(false);
    assertTrue(e.isCompatibleWith(copy) && copy.isCompatibleWith(e));
    StructT s = new StructT("s");
    // The IntC given to addField is a bit-field width, printed as "int a : 3". duplicate(true)
    // prints the copy with its full body.
    s.addField(IntT.t().newDeclaration("a"), new IntC(3));
    assertEquals("struct s {\n  int a : 3;\n} v", print(s.duplicate(true).newDeclaration("v")));
    // Two long long elements of 8 bytes each give 16.
    assertEquals(16, LongLongT.t().newArrayT(2).getStorageSize());
  }

  /** Edits set the links that add sets, and replace the very child they are given. */
  @Test
  void blockAndSwitchEdits() {
    StatementBlock b = new StatementBlock();
    Return r = new Return();
    // The null in the added collection is dropped, and the Return gets the block as its parent.
    b.addAll(0, Arrays.asList(r, null));
    assertEquals(List.of(r), b);
    assertSame(b, r.getParent());
    CBlock c = new CBlock();
    c.add(new Return());
    // set gives the new child the CBlock as its scope, just as adding it would.
    c.set(0, r);
    assertSame(c, r.getScope());
    SwitchCase sw = new SwitchCase(IntT.t().newVar("x").getExpression());
    SwitchCase.CaseBlock one = sw.newCaseBlock();
    one.value = new IntC(1);
    // Replacing the case value 1 by 2 and the switch value x by 3 yields "switch (3) {\n  case
    // 2:\n}".
    sw.replaceChild(one.value, new IntC(2));
    sw.replaceChild(sw.getSwitchValue(), new IntC(3));
    assertEquals("switch (3) {\n  case 2:\n}", print(sw));
  }

  @Test
  void qualifiers() {
    IntT constInt = IntT.t().addQualifier("const");
    // Qualifiers must match for compatibility, but their order and repeats do not count: const
    // volatile matches volatile const const.
    assertFalse(constInt.hasCompatibleQualifiers(IntT.t()));
    assertTrue(IntT.t().addQualifier("const").addQualifier("volatile")
        .hasCompatibleQualifiers(IntT.t().addQualifier("volatile").addQualifier("const").addQualifier("const")));
    assertEquals("const int c = 1", print(constInt.newVar("c", 1).getDeclaration()));
    PointerT<CharT> constPtr = CharT.t().newPointerT().addQualifier("const");
    // A qualifier on the pointer type prints after the star, making the pointer itself const.
    assertEquals("char* const p", print(constPtr.newVar("p").getDeclaration()));
    // a typedef name stands for its type, without the typedef's qualifiers
    TypeDef<IntT> cint = new TypeDef<IntT>(IntT.t().addQualifier("const").newDeclaration("cint"));
    assertEquals("typedef const int cint", print(cint));
    // The typedef holds the const, so a variable of the typedef's type prints only the typedef
    // name.
    assertEquals("cint x", print(cint.newType().newVar("x").getDeclaration()));
  }

  @Test
  void predeclarationAndDeclaration() {
    Int s = IntT.t().newVar("s", 1);
    s.getDeclaration().addStorageSpecifier("static");
    assertEquals("static int s = 1", print(s.getDeclaration()));
    // The predeclaration keeps the static storage specifier but drops the "= 1" initializer.
    assertEquals("static int s", print(s.getDeclaration().newPredeclaration()));

    // a declaration forwarding to its main one prints without the value and shares its variable
    CBasicVariableDeclaration<IntT> again = (CBasicVariableDeclaration<IntT>) IntT.t().newDeclaration("s");
    again.setMainDeclaration(s.getDeclaration());
    // Setting a main declaration is what makes this one count as a predeclaration.
    assertTrue(again.isPredeclaration());
    assertSame(s, again.getVar());
    assertEquals("int s", print(again));

    Int x = IntT.t().newVar("x");
    Function<IntT> f = new FunctionT<IntT>(IntT.t(), new CVariableDeclaration<?>[] {x.getDeclaration()}).newVar("f");
    assertEquals("int f(int x)", print(f.getDeclaration()));
    f.getDeclaration().getFuncBlock(true).add(new Return(x.getExpression()));
    // Once the body has a statement, the full declaration prints it, while newPredeclaration still
    // gives only the signature.
    assertEquals("int f(int x) {\n  return x;\n}", print(f.getDeclaration()));
    assertEquals("int f(int x)", print(f.getDeclaration().newPredeclaration()));

    StructT st = new StructT("st");
    // Predeclarations of tagged types print just the keyword and tag.
    assertEquals("struct st", print(((StructTDeclaration) st.getDeclaration()).getPredeclaration()));
    assertEquals("union un", print(((UnionTDeclaration) new UnionT("un").getDeclaration()).getPredeclaration()));
    assertEquals("enum e", print(((EnumTDeclaration) new EnumT("e").getDeclaration()).getPredeclaration()));
  }

  /** An aggregate without a value of its own is initialised from its elements and fields. */
  @Test
  void initialValues() {
    Array<IntT> tab = IntT.t().newArrayT(3).newVar("tab");
    // No initializer exists until an element gets a value. The unset middle element then prints as
    // 0.
    assertNull(tab.getInitValue());
    tab.getElement(0, true).setInitValue(new IntC(1));
    tab.getElement(2, true).setInitValue(new IntC(3));
    assertEquals("int tab[3] = {\n  1,\n  0,\n  3\n}", print(tab.getDeclaration()));

    UnionT anonymous = new UnionT();
    anonymous.addField(IntT.t().newDeclaration("a"));
    CVariableDeclaration<UnionT> member = anonymous.newDeclaration("");
    // The anonymous union member has an empty name and is marked as an unnamed field. Its field a
    // is therefore reached directly from the outer struct by the name "a".
    member.setUnamedField("0");
    StructT outer = new StructT("outer");
    outer.addField(member);
    outer.addField(IntT.t().newPointerT().newDeclaration("p"));
    Struct o = outer.newVar("o");
    o.getField("a").setInitValue(new IntC(1));
    // A pointer's default value prints as a null pointer cast to its own type, "((int*) 0)".
    o.getField("p").setInitValue(IntT.t().newPointerT().defaultValue());
    assertEquals("struct outer {\n  union {\n    int a;\n  } ;\n  int* p;\n} o = {\n  .a = 1,\n  .p = ((int*) 0)\n}",
        print(o.getDeclaration()));
  }
}
