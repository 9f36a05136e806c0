package org.objectweb.think.codegen.lang.c;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.SizeOfType;
import org.objectweb.think.codegen.lang.c.parser.CParser;
import org.objectweb.think.codegen.lang.c.parser.visitor.CToCodeGenTranslator;
import org.objectweb.think.codegen.lang.c.parser.visitor.ParsingListener;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;

/**
 * Static helpers that preprocess and parse C sources, compute reachable declarations and build
 * allocation code.
 */
public class CodeGenCHelper {

  /**
   * This is utility method which perform 3 steps. It pre-processes the file
   * using the given command prefix. It parse the pre-processed file using the
   * given parsing context. In the end it destroys the pre-processed file if
   * destroyTmpFile is true.
   * 
   * <p>
   * This method does the job of two methods:
   * {@link #preprocessesFile(String, List, String, boolean, File)} and
   * {@link #parseFile(String, Collection, ParsingListener, boolean)}
   * .
   * 
   * <p>
   * The source file is preprocessed without the user definitions, so the
   * parser may fail because of unknown symbols (types or variables) if the
   * file references definitions that are not in the given context.
   *
   * <p>
   * preProcCommand is usually something like "gcc -c -E -C", so, to adapt the execution, 
   *    be sure that the pre-processor has options enabling to exit after pre-processing and to pursue comments. 
   **/
  public static final <SC extends CStatement> StatementBlock preprocAndParse(String srcFileName, List<String> preProcCommand, String destFilePrefix, Collection<SC> context, ParsingListener listener, boolean debugParsing, boolean debugCommand, boolean destroyTmpFile, File destFile) throws Exception {
    // The temporary file is deleted only after a successful parse. A preprocessing or parsing
    // exception leaves it on disk.
    String preProcFileName = preprocessesFile(srcFileName, preProcCommand, destFilePrefix, debugCommand, destFile);
    StatementBlock res = parseFile(preProcFileName, context, listener, debugParsing);
    if (destroyTmpFile) {
      File f = new File(preProcFileName);
      // File.delete reports failure only through its return value, which is ignored here.
      f.delete();
    }
    return res;
  }

  public static final <SC extends CStatement> StatementBlock preprocAndParseUsingClassLoader(String srcFileName, ClassLoader classLoader, List<String> preProcCommand, String destFilePrefix, Collection<SC> context, ParsingListener listener, boolean debugParsing, boolean debugCommand, boolean destroyTmpFile, File destFile) throws Exception {
    // The external preprocessor needs a filesystem path, so the resource URL is converted into
    // one.
    String absSrcFileName = getFileNameUsingClassLoader(srcFileName, classLoader);
    if (absSrcFileName == null) throw new Exception("Cannot find file '"+ srcFileName +"' in the source path");
    String preProcFileName = preprocessesFile(absSrcFileName, preProcCommand, destFilePrefix, debugCommand, destFile);
    StatementBlock res = parseFile(preProcFileName, context, listener, debugParsing);
    if (destroyTmpFile) {
      File f = new File(preProcFileName);
      f.delete();
    }
    return res;
  }

  /**
   * Helper method which parses the given buffer without specifying the classloader.
   */
  public static final StatementBlock parseString(String source, Collection<CStatement> context, ParsingListener listener, boolean debugParsing) throws Exception {
    return CodeGenCHelper.parse(new CParser(new StringReader(source)), context, listener, debugParsing);
  }

  /**
   * Opens the given resource using the given classloader, or the one of this
   * class if it is null.
   */
  public static final InputStream getInputStreamUsingClassLoader(String srcFileName, ClassLoader classLoader) throws Exception {
    // A null classloader falls back to the loader of this class.
    if (classLoader == null) classLoader = CodeGenCHelper.class.getClassLoader();
    URL srcURL = classLoader.getResource(srcFileName);
    if (srcURL == null) throw new Exception("Unable to find type definition file "+srcFileName);
    try {
      // The caller owns the returned stream and must close it.
      return srcURL.openStream();
    } catch (IOException e) {
      throw new Exception("Can't read file '"+ srcFileName+"': "+e.getMessage());
    }
  }

  public static final String getFileNameUsingClassLoader(String fileName, ClassLoader classLoader) {
    if (classLoader == null) classLoader = CodeGenCHelper.class.getClassLoader();
    final URL url = classLoader.getResource(fileName);
    // Returns null when the resource is not found; preprocAndParseUsingClassLoader turns this into
    // an exception.
    if (url == null) return null;
    // The path is decoded from the URL, where a space is written %20.
    final File f = new File(URI.create(url.toString()).getSchemeSpecificPart());
    return f.getAbsolutePath();
  }

  /**
   *  Parse the given source file, using the given context.
   *  
   * @param preProcFileName the name of the pre-processed file.
   * @param classLoader a classloader. In general it is the same as the one used for preprocessing.
   *    This field can be null, in that case, the classloader of this class will be used.
   * @return the block of statements.
   * @throws Exception if a parsing or a classloading error occurs.
   */
  public static final <SC extends CStatement> StatementBlock parseFileUsingClassLoader(String preProcFileName, ClassLoader classLoader, Collection<SC> context, ParsingListener listener, boolean debugParsing) throws Exception {
    try (InputStream in = getInputStreamUsingClassLoader(preProcFileName, classLoader)) {
      CParser cparser = new CParser(in);
      return parse(cparser, context, listener, debugParsing);
    }
  }

  public static final <SC extends CStatement> StatementBlock parseFile(String preprocFileName, Collection<SC> context,  ParsingListener listener, boolean debugParsing) throws Exception {
    // FileReader decodes with the platform default charset.
    try (FileReader reader = new FileReader(preprocFileName)) {
      CParser cparser = new CParser(reader);
      return parse(cparser, context, listener, debugParsing);
    }
  }


  public static final <SC extends CStatement> StatementBlock parse(CParser cparser, Collection<SC> context, ParsingListener listener, boolean debug) throws Exception {
    // Parser tracing stays on only in debug mode.
    if (!debug) cparser.disable_tracing();
    CToCodeGenTranslator visitor = 
      new CToCodeGenTranslator(cparser, listener);
    // Context declarations are registered before parsing so the parser can resolve type and
    // variable names defined outside the file.
    if (context != null)  visitor.addDeclarations(context);
    return visitor.parse();
  }

  /**
   * Computes all the variables (symbols if you want) which can be reached. You
   * should call this only AFTER you have computed all the dependencies needed
   * (there is no point to extract dependencies from the reached variables)
   * 
   * @param reachable A list of initially reachable variable. Most of the time,
   *            it should be the contain of the global namespace.
   * @return A set of all reached variables.
   */
  public static final Set<CDeclaration<?>> getReached(List<CDeclaration<?>> reachable) {
    // This is a worklist traversal. The caller's reachable list is consumed and is empty on
    // return.
    Set<CDeclaration<?>> reached = new HashSet<CDeclaration<?>>();

    ReferenceTracker tracker = new ReferenceTracker();
    /*
     * For all the element in the list of reachable element.
     * If this element wasn't already marked as reached, 
     * get all its dependencies and all to the list of reachable element 
     */

    while(!reachable.isEmpty()) {
      // Taking from the head and appending at the tail gives breadth-first order.
      CDeclaration<?> d = reachable.remove(0);

      reached.add(d);
      d.accept(tracker);


      for(CDeclaration<?> ref : tracker.referencedVariables.values()) {
        // Already reached declarations are not queued again, which ends the traversal on cyclic
        // references. A declaration queued twice still appears once in the set.
        if (!reached.contains(ref)) {
          reachable.add(ref);
        }
      }
      // The tracker is reused, so its references must be cleared before visiting the next
      // declaration.
      tracker.clear();
    }
    return reached;
  }


  private static String concat(List<String> l) {
    // Each argument is followed by a space, including the last. This is used only for debug
    // output.
    StringBuffer sb = new StringBuffer();
    for(String s : l) {
      sb.append(s).append(" ");
    }
    return sb.toString();
  }


  /**
   * Pre-process the given file using the given command and return the file name
   * of the result of the operation.
   * 
   * @param srcFileName the name of the source file to preprocess.
   * @param preProcCommand the pre-process command (and its prefix options) to
   *            run.
   * @return the name of the pre-processed file.
   * @throws Exception If something wrong goes during the pre-processing
   *             operation.
   */
  public static String preprocessesFile(String srcFileName, List<String> preProcCommand, String destFilePrefix, boolean debugCommand, File destFile) throws Exception {
    File f;
    if (destFile != null) {
      f = destFile;
    } else {
      // File.createTempFile needs a prefix of at least three characters, or it throws
      // IllegalArgumentException.
      f = File.createTempFile(destFilePrefix, ".c");
    }
    String tmpFileName = f.getAbsolutePath();

    /*
     * The linux and the windows version of the gcc-type and icc-type pre-processor
     * have not a single switch in common.
     * So, we must modify this command with each pre-processor port, and it does not
     * handle the gcc-<target> yet.
     */

    // TODO Code a command which iterate on the arg list to replace the switch for a
    // given parameter (and instead of doing all this code).
    String osName = System.getProperties().getProperty("os.name");
    // The arguments are appended to the caller's list, so the list must be modifiable. Reusing it
    // for another file would add them twice.
    if (osName.startsWith("Windows")) { // If we are running under Windows
      if (preProcCommand.get(0).contains("gcc")){
        // -E stops after preprocessing, -C keeps comments, and -o names the output file.
        preProcCommand.addAll(Arrays.asList("-c", "-E", "-C", srcFileName, "-o", tmpFileName));
      } else if (preProcCommand.get(0).contains("icc")) {
        preProcCommand.addAll(Arrays.asList("--error_limit=0", // not sure it works if it has only one "-"
            "--preprocess=c", tmpFileName, srcFileName));
      }
    } else {
      if (preProcCommand.get(0).contains("gcc") ) { // if we are using gcc 
        preProcCommand.addAll(Arrays.asList("-c", "-E", "-C", srcFileName, "-o", tmpFileName));
      } else if (preProcCommand.get(0).contains("icc")) {
        // For icc the output file comes before the source file.
        preProcCommand.addAll(Arrays.asList("--error_limit=0", "--preprocess=c", tmpFileName, srcFileName));
      }
    }
    if (debugCommand) {
      System.out.println("Preprocessing file " + srcFileName + " using command: "+ preProcCommand);
      System.out.println(" -> " + concat(preProcCommand));
    }
    // exec with an array runs no shell, so arguments containing spaces are not split again.
    Process child = Runtime.getRuntime().exec(preProcCommand.toArray(new String[preProcCommand.size()]));
    // Both output streams are drained on their own threads so the child cannot block on a full
    // pipe. They are joined before waitFor.
    PrinterThread out = new PrinterThread(child.getInputStream());
    PrinterThread err = new PrinterThread(child.getErrorStream());
    out.start();
    err.start();
    out.join();
    err.join();
    // A non-zero exit status raises an exception and leaves the output file in place.
    if (child.waitFor()!=0) {
      throw new Exception("Error while compiling files "+
          "\"" + srcFileName + "...\"");
    }
    child.destroy();
    return tmpFileName;
  }



  /**
   * Recursively flattens arrays and structs down to leaf variables, in element and field order.
   * Only leaves with an init value add an assignment, and null array elements are skipped.
   */
  public static void getInitCode(CVariable v, List<CStatement> res) {
    if (v instanceof Array) {
      for(CVariable e : ((Array)v).getElements()) {
        if (e != null) getInitCode(e, res);
      }
    } else if (v instanceof StructOrUnion) {
      for(CVariable e : ((StructOrUnion<?, ?, ?, ?>) v).getFields()) {
        getInitCode(e, res);
      }
    } else {
      CExpression<?> initVal = v.getInitValue();
      if (initVal != null) {
        res.add(v.newAssignment(initVal));
      }
    }

  }

  public interface Allocator {
    CExpression<?> getAllocExpression(CExpression<?> sizeExpression);
  }


  /**
   * For each declaration, creates a pointer named "ptrTo_" plus the declaration's name,
   * initialised with the allocator applied to sizeof of its type, and appends it to pointers. The
   * variable's init code is collected before the variable is placed in that pointer.
   */
  public static List<CStatement> allocAndInit(List<CVariableDeclaration<?>> declarations, Allocator allocator, List<CVariable> pointers) {
    List<CStatement> res = new LinkedList<CStatement>();

    for(CVariableDeclaration<?> vd : declarations) {
      Pointer<?> ptr = vd.getType().newPointerT().newVar("ptrTo_"+vd.getName());
      ptr.setInitValue(allocator.getAllocExpression(new SizeOfType(vd.getType())));
      pointers.add(ptr);
      getInitCode(vd.getVar(), res);
      vd.getVar().setVariableContainer(ptr);
    }

    return res;
  }
  
  /**
   * Echoes every line of the child's stream, stdout as well as stderr, to System.err.
   */
  public static class PrinterThread extends Thread {
    private final LineNumberReader reader;
    
    protected PrinterThread(InputStream stream) {
      reader = new LineNumberReader(new InputStreamReader(new BufferedInputStream(stream)));
    }
    
    @Override
    public void run() {
      try {
        String line;
        while( (line=reader.readLine()) != null) {
          System.err.println(line);
        }
        reader.close();
      } catch(IOException e) {
        // An error thrown here only ends this thread. join still returns normally to
        // preprocessesFile.
        throw new InternalError(e.getMessage());
      }
    }
  }
}
