package org.objectweb.think.codegen.lang.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes C files and compiles one with "gcc -c" when gcc is installed. */
final class Gcc {

  static boolean present() {
    for (String d : System.getenv("PATH").split(File.pathSeparator)) {
      if (new File(d, "gcc").canExecute()) return true;
    }
    return false;
  }

  static void write(Path dir, String name, String code) throws Exception {
    Files.writeString(dir.resolve(name), code);
  }

  /** Asserts that dir/name compiles, with dir on the include path. */
  static void compile(Path dir, String name) throws Exception {
    if (!present()) return;
    Process p = new ProcessBuilder("gcc", "-c", "-I", dir.toString(), name, "-o", name + ".o")
        .directory(dir.toFile()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
  }

  /** Text without trailing blanks on each line. */
  static String trim(Object text) {
    return text.toString().replaceAll("[ \\t]+\\n", "\n").trim();
  }
}
