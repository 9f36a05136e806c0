/*
 * Runs gcc preprocessing through CodeGenCHelper, then parses the preprocessed text. The source
 * info of each declaration must follow the line markers back to the header or source file it came
 * from. The reparsed unit, printed with its markers, must compile again. A second test
 * preprocesses a classpath resource located in a directory whose name contains a space.
 */
package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.objectweb.think.codegen.lang.c.CParseTest.print;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

/** Preprocessing with gcc, then parsing. */
class CPreprocParseTest {

  @TempDir
  Path dir;

  @Test
  void preprocessesAndParsesWithHeaders() throws Exception {
    // Both tests need gcc, and are skipped without it.
    assumeTrue(Gcc.present());
    Gcc.write(dir, "buf.h", "typedef struct buf { char data[16]; int len; } buf_t;\n"
        + "int buf_put(buf_t *b, const char *s);\n");
    Gcc.write(dir, "buf.c", "#include <string.h>\n#include \"buf.h\"\n\n"
        + "int buf_put(buf_t *b, const char *s)\n{\n  size_t n = strlen(s);\n"
        + "  memcpy(b->data, s, n + 1);\n  return b->len = (int) n;\n}\n");
    File dest = dir.resolve("buf.i").toFile();
    List<String> gcc = new ArrayList<String>(List.of("gcc"));

    // dest receives the preprocessed text, whose line markers, such as the one naming buf.h, are
    // checked next.
    StatementBlock sb = CodeGenCHelper.preprocAndParse(dir.resolve("buf.c").toString(), gcc, "cpp_",
        null, null, false, false, false, dest);

    assertTrue(Files.readString(dest.toPath()).contains("# 1 \"" + dir.resolve("buf.h") + "\""));
    Map<String, String> where = new HashMap<String, String>();
    // Keys are declaration names, with " type" appended for non-variable declarations such as the
    // typedef buf_t. Values are "file:line". A later declaration of the same name overwrites an
    // earlier one.
    for (Statement s : sb) {
      if (s instanceof CDeclaration && s.getSourceInfo() != null)
        where.put(((CDeclaration<?>) s).getName() + (s instanceof CVariableDeclaration ? "" : " type"),
            s.getSourceInfo().fileName + ":" + s.getSourceInfo().linenum);
    }
    assertEquals(dir.resolve("buf.h") + ":1", where.get("buf_t type"));
    assertEquals(dir.resolve("buf.c") + ":4", where.get("buf_put"));
    // statements from the standard header are marked with its file and line
    String[] strlen = where.get("strlen").split(":");
    assertTrue(strlen[0].endsWith("/string.h"), strlen[0]);
    // The recorded line is 1-based, hence the -1 when indexing the header's lines.
    assertTrue(Files.readAllLines(Path.of(strlen[0])).get(Integer.parseInt(strlen[1]) - 1).contains(" strlen ("));

    StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
    sb.accept(new CGenerator(w));
    Gcc.write(dir, "again.c", w.toString());
    Gcc.compile(dir, "again.c");
  }

  @Test
  void preprocessesResourceInDirectoryWithSpace() throws Exception {
    assumeTrue(Gcc.present());
    // The space in the directory name must survive the resource lookup and the gcc command line.
    Path src = Files.createDirectory(dir.resolve("my src"));
    Gcc.write(src, "one.c", "#define ONE 1\nint one = ONE;\n");
    try (URLClassLoader loader = new URLClassLoader(new URL[] {src.toUri().toURL()})) {
      StatementBlock sb = CodeGenCHelper.preprocAndParseUsingClassLoader("one.c", loader,
          new ArrayList<String>(List.of("gcc")), "cpp_", null, null, false, false, true, null);
      // The last statement is the file's own declaration, with the macro ONE already expanded to
      // 1.
      assertEquals("int one = 1", print(sb.get(sb.size() - 1)));
    }
  }
}
