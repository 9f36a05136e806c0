/*
 * Checks two visitors over generated C declarations. CBasicVisitor walks a function built from
 * nested control statements; the test records the blocks, returns and increments it meets, in
 * order. ReferenceTracker collects the names of the types a declaration refers to, following a
 * typedef into a self-referencing struct.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.lang.c.control.DoWhile;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.expr.IncDecAbstract;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.Int;

class VisitorTest {

  /** Statements nested in control blocks are reached, blocks through visit(AbstractBlock). */
  @Test
  void walksNestedStatements() {
    Int x = IntT.t().newVar("x");
    Function<IntT> f = new FunctionT<IntT>(IntT.t()).newVar("f");
    FunctionBlock body = f.getDeclaration().getFuncBlock(true);
    WhileDo loop = new WhileDo(x.getExpression());
    loop.add(new Return(new IntC(1)));
    // All three For parts are null, yet the walk still meets ForInit and ForIter blocks, and meets
    // them before the For block itself.
    For forLoop = new For(null, null, null, new CStatement[] {loop});
    // The then branch holds the For loop; the else block, filled below, holds the switch.
    IfElse ifElse = new IfElse(new IfElse.IfBlock(x.getExpression(), new CStatement[] {forLoop}));
    SwitchCase sw = new SwitchCase(x.getExpression());
    sw.newCaseBlock().add(new Return(new IntC(2)));
    ifElse.getElseBlock().add(sw);
    body.add(ifElse);
    DoWhile doLoop = new DoWhile(x.getExpression());
    doLoop.add(x.newIncrement(true));
    body.add(doLoop);

    List<String> seen = new ArrayList<String>();
    f.getDeclaration().accept(new CBasicVisitor() {
      @Override
      public void visit(AbstractBlock<?> b) {
        seen.add(b.getClass().getSimpleName());
        // Calling super continues into the block's statements; the expected list shows entries
        // nested inside each recorded block.
        super.visit(b);
      }

      @Override
      public void visit(Return r) {
        // The return is recorded as text and super is not called, so the walk does not go into its
        // expression.
        seen.add("return " + CGenerator.toString(r.getReturnExpr()));
      }

      @Override
      public void visitIncDecAbstract(IncDecAbstract<?> e) {
        // For x++ the operand string is "++", the last entry in the expected list.
        seen.add(e.getOperandStr());
      }
    });
    // The parameter block comes before the body. The IfElse then and else parts each show up as a
    // CBlock, and IfElse and SwitchCase add no entries of their own. DoWhile is recorded before
    // its increment.
    assertEquals(List.of("ParameterBlock", "FunctionBlock", "CBlock", "ForInit", "ForIter", "For",
        "WhileDo", "return 1", "CBlock", "CaseBlock", "return 2", "DoWhile", "++"), seen);
  }

  /** Types are tracked through typedefs and pointers, a struct naming itself only once. */
  @Test
  void tracksReferencedTypes() {
    StructT s = new StructT("s");
    // The next field points back to struct s, so the type refers to itself.
    s.addField(s.newPointerT().newDeclaration("next"));
    TypeDef<?> sp = new TypeDef<>(s.newPointerT().newDeclaration("sp"));
    ReferenceTracker tracker = new ReferenceTracker();
    // struct s is reached both through sp's pointer and through the next field, yet it appears as
    // one key next to "sp".
    sp.newType().newVar("head").getDeclaration().accept(tracker);
    assertEquals(Set.of("sp", "struct s"), tracker.getReferencedTypes().keySet());
  }
}
