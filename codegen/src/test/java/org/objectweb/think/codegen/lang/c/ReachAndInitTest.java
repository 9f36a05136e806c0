/*
 * Parses a small C text, then checks three helpers on the result: CodeGenCHelper.getReached,
 * getInitCode and allocAndInit. getReached collects the declarations reachable from a start list,
 * and getInitCode turns an initializer into element assignments. allocAndInit allocates each
 * variable through a caller-given function, returns pointers to it and assigns its initial values
 * through them. Statements are rendered as text with CParseTest.print.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.objectweb.think.codegen.lang.c.CParseTest.print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.type.VoidT;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;

/** Reachable declarations, init code and allocation code of parsed C. */
class ReachAndInitTest {

  @Test
  void reachedInitAndAllocCode() throws Exception {
    // unused and unused_fn are declared but not reachable from entry; p and arr carry brace
    // initializers for the init code checks.
    StatementBlock sb = CodeGenCHelper.parseString("int count = 0; int unused;\n"
        + "static int helper(int x) { return x + count; }\n"
        + "int unused_fn(void) { return unused; }\n"
        + "int entry(int a) { return helper(a) * 2; }\n"
        + "struct pt { int x, y; } p = { 1, 2 }; int arr[2] = { 3, 4 };\n", null, null, false);
    Map<String, CVariableDeclaration<?>> decl = new HashMap<String, CVariableDeclaration<?>>();
    // Top-level variable and function declarations are indexed by name; statements of other kinds
    // are skipped.
    for (Statement s : sb)
      if (s instanceof CVariableDeclaration) decl.put(((CVariableDeclaration<?>) s).getName(), (CVariableDeclaration<?>) s);

    List<CDeclaration<?>> start = new ArrayList<CDeclaration<?>>();
    start.add(decl.get("entry"));
    Set<String> reached = new TreeSet<String>();
    // From entry, the walk reaches helper through the call and count through helper's body;
    // unused_fn and unused are never reached.
    for (CDeclaration<?> d : CodeGenCHelper.getReached(start))
      reached.add(d.getName());
    assertEquals(Set.of("count", "entry", "helper"), reached);

    List<CStatement> init = new ArrayList<CStatement>();
    // { 3, 4 } becomes one assignment per element: index 0 gets 3, index 1 gets 1 more.
    CodeGenCHelper.getInitCode(decl.get("arr").getVar(), init);
    assertEquals("[((arr)[0] = 3), ((arr)[1] = 4)]", texts(init));

    List<CVariableDeclaration<?>> both = new ArrayList<CVariableDeclaration<?>>();
    both.add(decl.get("p"));
    both.add(decl.get("arr"));
    List<CVariable> pointers = new ArrayList<CVariable>();
    // The lambda receives the size expression and wraps it in a call to malloc, a function
    // returning void*. pointers is filled in input order, so ptrTo_p is at 0 and ptrTo_arr at 1.
    // Struct fields are assigned through ->, array elements through (*ptr)[i].
    List<CStatement> code = CodeGenCHelper.allocAndInit(both, size -> {
      ArgumentBlock args = new ArgumentBlock();
      args.add(size);
      return VoidT.t().newPointerT().newFunctionT().newVar("malloc").newFunctionCall(args);
    }, pointers);
    assertEquals("[((ptrTo_p)->x = 1), ((ptrTo_p)->y = 2), ((*(ptrTo_arr))[0] = 3), ((*(ptrTo_arr))[1] = 4)]",
        texts(code));
    // The pointer has type pointer to int[2], and sizeof takes the whole array type, so a single
    // allocation covers both elements.
    assertEquals("int(* ptrTo_arr)[2] = malloc(sizeof(int[2]))", print(pointers.get(1).getDeclaration()));
    assertEquals("ptrTo_p", pointers.get(0).getLocalName());
  }

  /**
   * List.toString joins the printed statements as "[a, b]", the form the assertions compare
   * against.
   */
  static String texts(List<CStatement> l) {
    List<String> res = new ArrayList<String>();
    for (CStatement s : l)
      res.add(print(s));
    return res.toString();
  }
}
