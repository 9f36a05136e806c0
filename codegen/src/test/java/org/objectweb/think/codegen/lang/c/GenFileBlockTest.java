/*
 * Checks that GenFileBlock splits declarations into a header and a source that includes it, and
 * that the two parts compile together. Each test fills a block with statements, closes it, and
 * renders each part through a StringBufferCodeGenWriter and a CGenerator. It then compares trimmed
 * text fragments and writes the files to a temporary directory for gcc. Statements must be added
 * before close(). After it, or when a name comes back with another type, addStatement throws
 * Error.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.type.CharT;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.Int;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

class GenFileBlockTest {

  /**
   * JUnit gives each test a fresh directory, so files such as a.h from one test never reach gcc in
   * another.
   */
  @TempDir
  Path dir;

  /**
   * Gcc.trim drops blanks at line ends, so the fragments below need not match the writer's
   * padding.
   */
  static String header(GenFileBlock fb) {
    StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
    fb.generateHeader(w, new CGenerator(w));
    return Gcc.trim(w);
  }

  static String source(GenFileBlock fb) {
    StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
    fb.generateSource(w, new CGenerator(w));
    return Gcc.trim(w);
  }

  /** Declarations laid out as a header and a source that includes it. */
  @Test
  void generatesHeaderAndSource() throws Exception {
    // The second argument is the include prefix: with "" the source includes <mod.h>, and with
    // "inc" (block b below) it includes <inc/b.h>.
    GenFileBlock fb = new GenFileBlock("mod", "");
    StructT point = new StructT("point");
    point.addField(IntT.t().newDeclaration("x"));
    fb.addStatement(point.getDeclaration());
    TypeDef<StructT> pointT = new TypeDef<StructT>(point.newDeclaration("point_t"));
    fb.addStatement(pointT);
    Int g = IntT.t().newVar("g", 3);
    fb.addStatement(g.getDeclaration());
    Struct origin = ((StructT) pointT.newType()).newVar("origin");
    fb.addStatement(origin.getDeclaration());
    Int s = IntT.t().newVar("s", 1);
    s.getDeclaration().addStorageSpecifier("static");
    fb.addStatement(s.getDeclaration(), true);
    Function<IntT> get = new FunctionT<IntT>(IntT.t()).newVar("get");
    // The body reads s and g, so the source must see both before get is defined, through the
    // static predeclaration and the EXTERN line in the header.
    get.getDeclaration().getFuncBlock(true).add(
        new Return(new CBinaryExpression<IntT>("+", s.getExpression(), g.getExpression())));
    fb.addStatement(get.getDeclaration());
    fb.close();

    String h = header(fb);
    assertTrue(h.contains("#if !defined(MOD_H)\n#define MOD_H\n"), h);
    // mod.c defines INCLUDED_FROM_MOD_C before it includes mod.h, so there EXTERN expands to
    // nothing and the header lines do not carry extern.
    assertTrue(h.contains("#if defined(INCLUDED_FROM_MOD_C)\n#  define EXTERN\n#else\n#  define EXTERN extern\n#endif"), h);
    assertTrue(h.contains("// Global type declarations\n\nstruct point;\ntypedef struct point {\n  int x;\n} point_t;\n"), h);
    assertTrue(h.contains("// Global variable predeclarations\n\nEXTERN int g;\nEXTERN point_t origin;\nEXTERN int get(void);\n#endif"), h);
    assertFalse(h.contains(" s;"), h);
    String c = source(fb);
    assertTrue(c.contains("#define INCLUDED_FROM_MOD_C 1\n// Includes of referenced files\n#include <mod.h>"), c);
    assertTrue(c.contains("// Local variable predeclarations\n\nstatic int s;\n"), c);
    assertTrue(c.contains("int g = 3;\npoint_t origin;\nint get(void) {\n  return (s + g);\n};"), c);
    assertTrue(c.contains("// Local variable declarations\n\nstatic int s = 1;"), c);
    // gcc runs in dir with -I dir, so #include <mod.h> resolves to the file written here;
    // Gcc.compile returns at once when no gcc is on PATH.
    Gcc.write(dir, "mod.h", h);
    Gcc.write(dir, "mod.c", c);
    Gcc.compile(dir, "mod.c");
  }

  /** Which part each declaration ends in, and what a file includes. */
  @Test
  void placesDeclarations() throws Exception {
    GenFileBlock a = new GenFileBlock("a", "");
    Int shared = IntT.t().newVar("shared");
    a.addStatement(shared.getDeclaration());
    TypeDef<CharT> byteT = new TypeDef<CharT>(CharT.t().newDeclaration("byte"));
    // The typedef is placed LOCAL, but the header variable last uses it, so it moves to the header
    // under a per-file name: byte in file a becomes byte__A.
    a.addStatement(byteT, GenFileBlock.Placement.LOCAL);
    a.addStatement(byteT.newType().newVar("last").getDeclaration());
    Int ext = IntT.t().newVar("ext");
    ext.getDeclaration().addStorageSpecifier("extern");
    a.addStatement(ext.getDeclaration(), true);
    // Nothing reaches this LOCAL variable, so it appears in neither part.
    a.addStatement(IntT.t().newVar("unused").getDeclaration(), GenFileBlock.Placement.LOCAL);
    a.close();
    String ah = header(a);
    String ac = source(a);
    // a local typedef used by the header moves there, renamed for the file
    assertTrue(ah.contains("typedef char byte__A;"), ah);
    assertTrue(ah.contains("EXTERN byte__A last;"), ah);
    // an extern is predeclared, never defined; an unrooted local is dropped
    assertTrue(ac.contains("extern int ext;"), ac);
    assertFalse(ac.contains("\nint ext"), ac);
    assertFalse(ac.contains("unused") || ah.contains("unused"), ac);

    GenFileBlock b = new GenFileBlock("b", "inc");
    Function<IntT> f = new FunctionT<IntT>(IntT.t()).newVar("f");
    // f reads shared, which block a declares, so b's source must include a.h after its own header.
    f.getDeclaration().getFuncBlock(true).add(new Return(shared.getExpression()));
    b.addStatement(f.getDeclaration());
    b.close();
    assertTrue(source(b).contains("#include <inc/b.h>\n#include <a.h>"), source(b));
    assertEquals("inc/b.h", b.getIncPath());

    Gcc.write(dir, "a.h", ah);
    Gcc.write(dir, "a.c", ac);
    Gcc.compile(dir, "a.c");

    assertThrows(Error.class, () -> a.addStatement(IntT.t().newVar("late").getDeclaration()));
    GenFileBlock c = new GenFileBlock("c", "");
    c.addStatement(IntT.t().newVar("v").getDeclaration());
    // Reusing the name v with a different type in the same block throws Error.
    assertThrows(Error.class, () -> c.addStatement(CharT.t().newVar("v").getDeclaration()));
  }
}
