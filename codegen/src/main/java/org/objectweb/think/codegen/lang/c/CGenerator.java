package org.objectweb.think.codegen.lang.c;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.BuiltinScope;
import org.objectweb.think.codegen.common.EmptyLines;
import org.objectweb.think.codegen.common.Scope;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.common.expr.ExpressionList;
import org.objectweb.think.codegen.common.var.Declaration;
import org.objectweb.think.codegen.common.var.VariableContainer;
import org.objectweb.think.codegen.lang.c.control.ASMStatement;
import org.objectweb.think.codegen.lang.c.control.Break;
import org.objectweb.think.codegen.lang.c.control.Continue;
import org.objectweb.think.codegen.lang.c.control.DoWhile;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.GotoStatement;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Label;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.cpp.Directive;
import org.objectweb.think.codegen.lang.c.cpp.IfDirective;
import org.objectweb.think.codegen.lang.c.cpp.IncludeDirective;
import org.objectweb.think.codegen.lang.c.cpp.MacroDeclaration;
import org.objectweb.think.codegen.lang.c.cpp.MacroUndef;
import org.objectweb.think.codegen.lang.c.expr.AddressOf;
import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.expr.ArrayInitValue;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CPrimitiveConst;
import org.objectweb.think.codegen.lang.c.expr.CString;
import org.objectweb.think.codegen.lang.c.expr.CUnaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.expr.CompoundExpression;
import org.objectweb.think.codegen.lang.c.expr.CompoundLiterals;
import org.objectweb.think.codegen.lang.c.expr.ConditionalExpr;
import org.objectweb.think.codegen.lang.c.expr.EnumC;
import org.objectweb.think.codegen.lang.c.expr.FieldAssignment;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.expr.IncDecAbstract;
import org.objectweb.think.codegen.lang.c.expr.SizeOfExpr;
import org.objectweb.think.codegen.lang.c.expr.SizeOfType;
import org.objectweb.think.codegen.lang.c.expr.SizeOfVar;
import org.objectweb.think.codegen.lang.c.expr.StringInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructInitValue;
import org.objectweb.think.codegen.lang.c.expr.UnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.VaArg;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CPrimitiveType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.EnumTDeclaration;
import org.objectweb.think.codegen.lang.c.type.EnumTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.ParameterBlock;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionTDeclaration;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.StructTDeclaration;
import org.objectweb.think.codegen.lang.c.type.StructTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.TypeOf;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.type.UnionTDeclaration;
import org.objectweb.think.codegen.lang.c.type.UnionTPredeclaration;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableContainer;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariablePredeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;
import org.objectweb.think.codegen.lang.c.var.Union;
import org.objectweb.think.codegen.writer.CodeGenWriter;
import org.objectweb.think.codegen.writer.OutputCodeGenWriter;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

/**
 * This class translates a C abstract tree to a String form.
 * 
 */
public class CGenerator extends CBasicVisitor {

  /**
   * Whether to guard declarations. 
   */
  private boolean protectDeclaration = false; 
  
  /** 
   * Whether to generate documentation for C code 
   */
  private boolean generateDoc = false;
  
  /** Some states of a C type. */
  enum TypeState {
    /** The type is not known. */
    Undeclared, 
    /** The type is declared but not defined at this state. */
    Declared, 
    /** 
     * The type is being defined at this state.
     * For C struct / union, the decl and def are separated,
     * and decl would occur before def, hence we need this transient state. 
     * */
    BeingDefined,
    /** The type is defined at this state. */
    Defined
  }
  
  /**
   * Holds one type-state map per open C block or function block, with the file-level map pushed by
   * the constructor at the bottom. Lookups scan from the bottom, so a state in an outer frame wins
   * over one in an inner frame. Writes always go to the top frame and vanish when that block
   * closes.
   */
  private Stack<Map<String, TypeState>> typeStateFrames;
  private Stack<BlockInfo> blockInfos;
  
  /**
   * Formatting for the block being visited. It holds the separator between elements, the opening
   * and closing text, whether each element ends its line, whether the body is indented, whether
   * the last element also gets the separator, and whether guards may wrap elements.
   */
  private class BlockInfo {
    public String  blockSeparator;
    public boolean doReturn;
    public String  blockBegin;
    public String  blockEnd;
    public boolean indent;
    public boolean finalSep;
    /** bitField : field name => bit width expression. */
    public Map<String, CExpression<?>> bitFields;
    /* The number of lines to be added between the elements. */
    public int spacing = 1;
    /** Whether to allow protect declarations. */
    public boolean canProtect;
    
    /**
     * spacing is the number of line breaks written after each element when doReturn is set.
     */
    public BlockInfo(final String blockSeparator,
                     final String blockBegin, final String blockEnd,
                     final boolean indent,
                     final boolean doReturn, final boolean finalSep,
                     final boolean canProtect, final int spacing) {
      this(blockSeparator, blockBegin, blockEnd, indent, doReturn,
           finalSep, canProtect);
      this.spacing = spacing;
    }
    
    public BlockInfo(final String blockSeparator, 
                     final String blockBegin, final String blockEnd,
                     final boolean indent,
                     final boolean doReturn, final boolean finalSep,
                     final boolean canProtect) {
      this.blockSeparator = blockSeparator;
      this.blockBegin = blockBegin;
      this.blockEnd = blockEnd;
      this.indent = indent;
      this.doReturn = doReturn;
      this.finalSep = finalSep;
      this.canProtect = canProtect;
    }
    
  }

  /**
   * This method prints the inner side of a declaration like pointers to
   * arrays and pointers to functions: the variable name followed by all
   * the array dimensions.
   * 
   * @param t the type of variable.
   * @param name the name of the variable.
   */
  private void innerDecl(CType t, String name) {
    if (t instanceof ArrayT<?>) {
      CType type = t;
      // find the last element type.
      while (type instanceof ArrayT<?>) {
        ArrayT<?> arrayType = (ArrayT<?>) type;
        type = arrayType.getElementType();
      }
      cw.out(name);
      // generate the declared dimensions.
      while (t instanceof ArrayT<?>) {
        ArrayT<?> arrayType = (ArrayT<?>) t;
        if (!arrayType.isSizeDefined()) {
          if (arrayType.getSizeExpr() == null)
            cw.out("[]");
          else {
            cw.out("[");
            arrayType.getSizeExpr().accept(this);
            cw.out("]");
          }
        } else
          cw.out("[" + arrayType.getSize() + "]");
        t = arrayType.getElementType();
      }
    } else if (t instanceof PointerT<?>) {
      PointerT<?> pt = (PointerT<?>) t;
      CType refType = pt.getReferencedType();
      // Each pointer level wraps the name. For example, p pointing to int[4] gives "(* p)[4]".
      String refName = "(* " + name + ")";
      innerDecl(refType, refName);
    } else
      cw.out(name);
  }

  /**
   * Reset the typedef marker.
   * 
   * @return <code>true</code> if the marker was set.
   */
  private boolean checkInTypeDef() {
    boolean res = inTypeDef;
    inTypeDef = false;
    return res;
  }

  /** The code generator to write to. */
  protected CodeGenWriter cw;

  /**
   * Creates a generator writing to the given writer.
   * 
   * @param cw
   *          Code Gen Writter to write to
   */
  public CGenerator(final CodeGenWriter cw) {
    this.typeStateFrames = new Stack<Map<String, TypeState>>();
    this.blockInfos = new Stack<BlockInfo>();
    this.cw = cw;
    // Line counting starts at 1 to match the line-marker arithmetic in outSourceInfo.
    cw.setLineNumber(1);
    pushDefinedTypeFrame();
  }
  
  public CodeGenWriter getWriter() {
    return cw;
  }

  /**
   * Makes the next statement that has source info write a fresh line marker.
   */
  public void resetLineInfo() {
    lastSourceInfo = null;
  }
  
  private void pushDefinedTypeFrame() {
    typeStateFrames.push(new HashMap<String, TypeState>());
  }

  private void popDefinedTypeFrame() {
    typeStateFrames.pop();
  }

  /**
   * Variables are printed from the inside out. To print a field, the field is pushed here and its
   * container is visited, and the container prints itself followed by the access to the field on
   * top. A null entry stops enclosing variables from printing themselves as containers.
   */
  private Stack<CVariable> containedVarStack = new Stack<CVariable>();

  /** In the type definition. */
  private boolean inTypeDef = false;

  /**
   * The variable that indicate the curent function type.
   */
  private PointerT<?> currentFuncPtr = null;

  private SourceInfo lastSourceInfo;
  private int lastOutLineNum;
  private boolean outputSourceLineInfo = true;
  private boolean simplifyStructPointer = true;
  private boolean printSeparator = true;

  private FunctionT<?> funcThatReturns = null;

  private boolean isInFuncParameterList = false;
  
  private boolean isInEnumBlock = false;
  
  private int spacing = 1;
  /** Whether to use gcc initializer field format, e.g. <code>f3: value</code> 
   * instead of <code>.f3 = value</code>.
   */
  private boolean gccInitFieldFormat = false;
  
  // When set, types marked as hidden are not printed; used to omit the
  // return type or the parameter types of a function type.
  private boolean enableHideType = false;

  /**
   * This method outputs the line information for a statement.
   */
  private void outSourceInfo(Statement s) {
    if (!outputSourceLineInfo) return;
    SourceInfo si = s.getSourceInfo();
    int currentLineNum = cw.getLineNumber();
    boolean outputSi = true;
    if (si != null) {
      // File names are compared with ==, so only the same String instance counts as the same file.
      // Any other case writes a new marker.
      if (lastSourceInfo != null && lastSourceInfo.fileName == si.fileName) {
        // l is how many output lines the writer is behind the source position. Example: a marker
        // for source line 10 was followed by output line 50, and now output line 53 is reached for
        // source line 15. Then l = 15 - 10 - 3 = 2, so two blank lines realign the output and no
        // marker is needed. A negative l means the output has run ahead, so a fresh marker is
        // written instead.
        int l = si.linenum - lastSourceInfo.linenum
            - (currentLineNum - lastOutLineNum);
        if (l >= 0) {
          for (; l > 0; l--)
            cw.outln("");
          outputSi = false;
        }
      }
      if (outputSi) {
        if (!cw.isNewline())
          cw.outln("");
        // Writes a preprocessor line marker. lastOutLineNum is taken after it, so the next output
        // line corresponds to si.linenum.
        cw.outln("# " + si.linenum + " \"" + si.fileName + "\"");
        lastOutLineNum = cw.getLineNumber();
        lastSourceInfo = si;
      }
    }
  }

  /**
   * Output a string list to the code generator and output spaces between
   * elements of the list.
   * 
   * @param list
   *          the list of string to output to the generator.
   * @param printLastSpace if an extra space should be printed after the
   *           last string of the list.
   * @return whether the list is not empty and has printed out something.
   */
  private boolean printStringList(final List<String> list, boolean printLastSpace) {
    if (list == null)
      return false;
    if (list.isEmpty())
      return false;
    Iterator<String> iter = list.iterator();
    while (iter.hasNext()) {
      String s = iter.next();
      cw.out(s);
      if (iter.hasNext() || printLastSpace) {
        cw.out(" ");
      }
    }
    return true;
  }

  /**
   * This method traverses the layers of structure or union containers until
   * it find a real layer of variable(non union or structure) and return it's
   * container.
   * 
   * @param var
   *          the variable from which the search must start.
   * @return the container of the field fos the fisrt non structure or union
   *         container that pred // it.
   */
  private VariableContainer<?> getContainer(CVariable var) {
    // Unnamed struct or union fields are skipped, because their members are reached directly
    // through the enclosing variable.
    VariableContainer<?> c = var.getVariableContainer();
    while (c instanceof StructOrUnion) {
      StructOrUnion su = (StructOrUnion) c;
      if (su.getDeclaration().isUnamedField())
        c = su.getVariableContainer();
      else
        break;
    }
    return c;
  }

  /**
   * Indicates if a variable must be printed as a variable container. ie if
   * the top of the variable stack is a variable that is directly contained
   * by the contained variable.
   * 
   * @param container
   *          the <code>CVariableContainer</code> to check is it is the top
   *          of the variable stack.
   * @return <code>true</code> if the top of the variable stack is the
   *         variable.
   */
  private <VarClass extends CVariable> boolean printAsContainer(
      final CVariableContainer<VarClass> container) {
    if (!containedVarStack.empty()) {
      CVariable containedVar = containedVarStack.peek();
      // A null top, pushed by casts and array index expressions, means no enclosing access is
      // pending.
      if (containedVar == null) return false;
      return getContainer(containedVar) == container;
    }
    return false;
  }

  /**
   * Basic statements cannot be generated.
   */
  public void visit(CBasicStatement s) {
    throw new Error("cannot generate c basic statement");
  }

  /**
   * Generate the CVariableDeclaration as a macro if apropriate.
   * In other words the variable is const and not _asm_.
   * 
   * @param d the CVariableDeclaration to generate as a macro.
   */
  private void generateVarDeclAsMacro(CVariableDeclaration<?> d) {
    // Only const variables with an initial value and no asm label or attribute qualify; anything
    // else throws Error. The #ifdef and #undef lines prevent a redefinition warning.
    if (d.getAsm() == null && d.getAttribute() == null &&
        d.getType().hasQualifier("const") &&
        d.getVar().getInitValue() != null) {
      // Keeps the enclosing block from adding ";" after the macro.
      printSeparator = false;
      // add the code to make sure we define a macro without warnings.
      cw.outln("#ifdef " + d.getName());
      cw.outln("#undef " + d.getName());
      cw.outln("#endif");
      cw.out("#define " + d.getName() + " ");
      d.getVar().getInitValue().accept(this);
      // Turns anything written after the value on the same line into a comment.
      cw.out(" //");
    } else throw new Error("cannot generate variable declaration as macro");
  }

  CodeGenWriter delayedWriter = null;

  Stack<CodeGenWriter> delayedWriterStack = new Stack<CodeGenWriter>();

  private boolean printDirectives = false;

  /**
   * Starts a side buffer for the parts of a C declarator that must follow the name: array
   * dimensions, the closing parenthesis of a function pointer and parameter lists. Type visitors
   * write those parts to delayedWriter while the base type goes to cw, so the name can be printed
   * between the two. Buffers nest, and a new one starts at the line number of the enclosing buffer
   * so line markers computed inside it stay consistent.
   */
  private void pushDelayWriter() {
    StringBufferCodeGenWriter newCw = new StringBufferCodeGenWriter();
    CodeGenWriter w = (delayedWriter == null) ? cw : delayedWriter;
    newCw.setLineNumber(w.getLineNumber());
    delayedWriterStack.push(newCw);
    delayedWriter = delayedWriterStack.peek();
  }

  /**
   * Flushes the top buffer into cw and pops it. Each pushDelayWriter must be matched by exactly
   * one call, made after the name is written. For example, "int a[3][4]" is built as "int" on cw,
   * then " a", then the buffered "[3][4]".
   */
  private void consumeDelayWriter() {
    cw.out(delayedWriter.toString());
    delayedWriterStack.pop();
    if (delayedWriterStack.isEmpty()) {
      delayedWriter = null;
    } else {
      delayedWriter = delayedWriterStack.peek();
    }
  }

  /**
   * Print the attributes of a type.
   * 
   * @param t
   *          the type to print attributes for.
   */
  private void printTypeAttributes(CType t) {
    String attribute = t.getAttribute();
    if (attribute != null)
      cw.out(" __attribute__((" + attribute + ")) ");
  }

  /**
   * Print the directives before a variable declarations.
   * 
   * @param vd
   *          the declaration to print directives for.
   */
  private void printDirectives(CVariableDeclaration<?> vd) {
    if (!printDirectives)
      return;
    List<String> directives = vd.getDirectiveList();
    if (directives != null) {
      for (String s : directives)
        cw.outln(s);
    }
  }

  /**
   * Test whether to generated declaration guards for a statement.
   * 
   * @param s
   *          the statement.
   * @return whether the guard should be generated
   */
  private boolean doGuard(Statement s) {
    // Guards apply only to type definitions at file scope that are not predeclarations, and only
    // while protectDeclaration is on. Struct and union declarations must also be complete. Enum
    // constants are guarded only inside an enum block. protectEnd recomputes this, so the answer
    // must not change between protectBegin and protectEnd, or an #ifndef loses its #endif.
    if (s instanceof CDeclaration<?>) {
      CDeclaration<?> d = (CDeclaration<?>)s;
      if (! (d.getScope() instanceof GenFileGenerator) ) // protect declaration in a file only
        return false;
      if (! (d instanceof CTypeDefinition<?>) )
        return false;
      return protectDeclaration && !d.isPredeclaration()
          && (!(d instanceof StructOrUnionTDeclaration<?,?,?,?>)
              || isCompleteType(d.getType(), true));
    }
    if (s instanceof EnumC) {
      return isInEnumBlock;
    }
    return false;
  }

  /**
   * Get the guard name for the specified statement.
   * @param s the statement.
   * @return the guard name for the statement.
   */
  private String getGuardName(Statement s) {
    if (s instanceof CDeclaration<?>) {
      CDeclaration<?> d = (CDeclaration<?>)s;
      // For example, "struct foo" gives _DECL_GUARD_STRUCT_FOO.
      return "_DECL_GUARD_" + d.getName().replace(' ', '_').toUpperCase();
    }
    if (s instanceof EnumC) {
      EnumC ec = (EnumC)s;
      return "_ENUM_GUARD_" + ec.getName().toUpperCase();
    }
    return null;
  }

  /**
   * Generate a protected declaration if necessary. 
   * @param s the statement that should be in a protected declaration.
   */
  private void protectBegin(Statement s) {
    if (doGuard(s)) {
      String guardName = getGuardName(s);
      cw.outln("#ifndef " + guardName);
      cw.outln("#define " + guardName);
    }
  }

  /**
   * Generate the <code>#endif</code> line at the end of the protected declaration.
   * @param s the statement that own the protected declaration.
   */
  private void protectEnd(Statement s) {
    if (doGuard(s)) {
      cw.outln("#endif // " + getGuardName(s));
    }
  }

  /**
   * This method translate a variable declaration into its String form.
   * 
   * @param d
   *          the variable declaration to translate.
   */
  public <TypeClass extends CType> void visit(CVariableDeclaration<TypeClass> d) {
    generateDoc(d);
    if (d.getGenerateAsMacro()) {
      generateVarDeclAsMacro(d);
      return;
    }
    outSourceInfo(d);
    CType type = d.getType();
    pushDelayWriter();
    // to print outside the parameter list if we are trying to print
    // it as a an argument type in a function pointer type declaration
    {
      String attribute = d.getAttribute();
      if (type instanceof FunctionT && attribute != null) {
        cw.out("__attribute__((" + attribute + ")) ");
      }
      printStringList(d.getStorageSpecifiers(), true);
    }
    type.accept(this);
    cw.out(" ");
    // Unnamed fields print only their type.
    if (d.isUnamedField() == false)
      cw.out(d.getName());
    consumeDelayWriter();
    String asm = d.getAsm();
    if (asm != null)
      cw.out(" __asm__ (" + asm + ")");
    // A function type already had its attribute printed before the specifiers. Other declarations
    // carry the attribute after the declarator.
    if(!(type instanceof FunctionT)) {
      String attribute = d.getAttribute();
      if (attribute != null)
        cw.out(" __attribute__ ((" + attribute + ")) ");
      // Predeclarations never carry the initial value.
      if (!d.isPredeclaration()) {
        CVariable var = d.getVar();
        if (var != null) {
          CExpression<?> initVal = var.getInitValue();
          if (initVal != null) {
            cw.out(" = ");
            initVal.accept(this);
          }
        }
      }
    }
  }

  /**
   * This method translate a function definition into its String form.
   * 
   * @param d
   *          the function definition to translate.
   */
  public <RetTypeClass extends CType> void 
  visit(FunctionDefinition<RetTypeClass> d) {
    visit((CVariableDeclaration<?>)d);
    FunctionBlock fb = d.getFuncBlock(false);
    // When no function block is returned, only the declarator is printed.
    if (fb != null) {
      cw.out(" ");
      fb.accept(this);
    }
  }

  /**
   * This method translate a variable predeclaration into its String form.
   * 
   * @param d the predeclaration to translate.
   */
  public <TypeClass extends CType> void
  visit(CVariablePredeclaration<TypeClass> d) {
    if (d.getDeclaration().getGenerateAsMacro()) {
      generateVarDeclAsMacro(d.getDeclaration());
      return;
    }
    printStringList(d.getStorageSpecifiers(), true);
    CVariableDeclaration<TypeClass> vd = d.getDeclaration();
    pushDelayWriter();
    vd.getType().accept(this);
    cw.out(" ");
    outSourceInfo(d);
    cw.out(vd.getName());
    consumeDelayWriter();
    String asm = vd.getAsm();
    if (asm != null) {
      cw.out(" __asm__(");
      cw.out(asm);
      cw.out(")");
    }
  }

  /**
   * This method translate a function type into its String form.
   * 
   * @param t
   *          the function type to translate.
   */
  public <RetTypeClass extends CType> void visit(FunctionT<RetTypeClass> t) {
    if (enableHideType && t.isHidden())
      return;
    CTypeDefinition<FunctionT<RetTypeClass>> d = t.getDeclaration();
    if (!checkInTypeDef() && (d != null)) {
      cw.out(d.getName());
      return;
    }
    visit((CBasicType<?>) t);
    
    funcThatReturns = t;
    enableHideType = !t.doOutputReturnType();
    t.getReturnType().accept(this);
    enableHideType = false;
    // While the return type was printed, a nested function type reached through it took over
    // funcThatReturns and cleared it. In that case this call prints no parameter list of its own.
    if (funcThatReturns == null) {
      return;// this function call has been processed
    }
    funcThatReturns = null;
    // The parameter list belongs after the declarator name, so cw is swapped for the delayed
    // buffer while it is printed. delayedWriter is set to null meanwhile, so nested declarations
    // start their own buffers from it, because pushDelayWriter falls back to cw. Both fields are
    // restored afterwards.
    CodeGenWriter oldcw = cw;
    cw = delayedWriter;
    delayedWriter = null;
    // Stops struct and union types met inside the parameters from printing their bodies.
    isInFuncParameterList = true;
    enableHideType = !t.doOutputParamTypes();
    t.getParameters().accept(this);
    isInFuncParameterList = false;
    enableHideType = false;
    delayedWriter = cw;
    cw = oldcw;
  }

  /**
   * This method translate a variable into its String form.
   * 
   * @param v
   *          the variable to translate.
   */
  public void visit(CBasicVariable<?> v) {
    VariableContainer<?> varContainer = getContainer(v);
    if (varContainer != null) {
      containedVarStack.push(v);
      ((CStatement) varContainer).accept(this);
      containedVarStack.pop();
    } else {
      cw.out(v.getLocalName());
    }
  }

  /**
   * This method translate a variable expression into its String form.
   * 
   * @param e
   *          the expression to translate.
   */
  public <TypeClass extends CType> void visit(CVariableExpression<TypeClass> e) {
    outSourceInfo(e);
    super.visit(e);
  }

  /**
   * This method translate a function call into its String form.
   * 
   * @param e
   *          the function call to translate.
   */
  public <RetTypeClass extends CType>
  void visit(FunctionCall<RetTypeClass> e) {
    outSourceInfo(e);
    CExpression<FunctionT<RetTypeClass>> function = e.getFunction();
    // A function reached through a field gets its own parentheses, as in "((s).f)(x)". getFunction
    // must return a CVariableExpression, or the cast fails.
    boolean paren = ((CVariableExpression<?>) function).getVar().getVariableContainer() != null; // is a field?
    if (paren)
      cw.out("(");
    e.getFunction().accept(this);
    if (paren)
      cw.out(")");
    e.getArguments().accept(this);
  }

  /**
   * This methods print the variable that is containing the structure or the
   * union variable. It is called by the structure and union visit methods.
   * 
   * @param v
   *          the structure or union variable.
   */
  private void visitStructOrUnion(StructOrUnion v) {
    if (printAsContainer(v)) {
      cw.out("(");
      visit(v);
      cw.out(")");
      final CVariable containedVar = containedVarStack.peek();
      VariableContainer<?> vc = getContainer(v);
      // Gives "(s).x" for a plain container, or "(p)->x" when the container is a pointer and
      // simplifyStructPointer is set.
      if ((vc instanceof Pointer<?>) && simplifyStructPointer)
        cw.out("->");
      else
        cw.out(".");
      cw.out(containedVar.getLocalName());
    } else
      visit(v);
  }

  /**
   * This method translate a structure variable field into its String form.
   * 
   * @param v
   *          the structure variable to translate.
   */
  public void visit(Struct v) {
    visitStructOrUnion(v);
  }

  /**
   * This method translate a union variable field into its String form.
   * 
   * @param v
   *          the union variable to translate.
   */
  public void visit(Union v) {
    visitStructOrUnion(v);
  }

  /**
   * This type returns <code>true</code> if and only if the variable stack
   * is [... s p] and p is (the pointer of a struct/union s) and
   * <code>simplifyStructPointer</code> is <code>true</code>.
   * 
   * @param containedVar the variable containing this pointer.
   * @return whether to translate the pointer variable like and internal
   *         structure or union field.
   */
  private boolean doSimplifyStructPointer(CVariable containedVar) {
    if (!simplifyStructPointer)
      return false;
    if (!(containedVar instanceof StructOrUnion))
      return false;
    // The stack top must be the struct or union that the pointer designates, and the entry below
    // it must be one of its fields. The pointer then prints bare and the struct adds "->field",
    // giving "(p)->f" instead of "(*(p)).f".
    if (containedVarStack.size() <= 1)
      return false;
    CVariable mayBeAField = containedVarStack.get(containedVarStack.size() - 2);
    StructOrUnion su = (StructOrUnion) containedVar;
    return su.getFields().contains(mayBeAField);
  }

  /**
   * This method translate a pointer into its String form.
   * 
   * @param v
   *          the pointer to translate.
   */
  public <RefTypeClass extends CType>
  void visit(Pointer<RefTypeClass> v) {
    if (printAsContainer(v)) {
      CVariable containedVar = containedVarStack.peek();
      // When the pointer is used as an array, or as a simplified struct pointer, it prints alone.
      // Any other content is dereferenced as "*(p)".
      if ((containedVar instanceof Array<?>)
          && v.isPointerAsArray((Array<?>) containedVar)
          || doSimplifyStructPointer(containedVar))
        super.visit(v); // then print like internal variable
      else {
        cw.out("*(");
        super.visit(v);
        cw.out(")");
      }
    } else
      super.visit(v);
  }

  /**
   * This method translate an array into its String form.
   * 
   * @param v
   *          the array to translate.
   */
  public <ElemTypeClass extends CType>
  void visit(Array<ElemTypeClass> v) {
    boolean b = printAsContainer(v);
    if (b)
      cw.out("(");
    super.visit(v);
    if (b) {
      cw.out(")");
      CVariable containedVar = containedVarStack.peek();
      if (!(containedVar instanceof Pointer) ||
          !v.isArrayAsPointer((Pointer) containedVar)) {
        cw.out("[");
        // The index is the element's position in elements, as in "(a)[2]". Elements not listed
        // there use their expression from elementIndex, printed with null pushed so that its own
        // variables print plainly.
        int idx = v.elements.indexOf(containedVar);
        if (idx == -1) {
          CExpression<IntT> i = v.elementIndex.get(containedVar);
          containedVarStack.push(null);
          i.accept(this);
          containedVarStack.pop();
        } else
          cw.out("" + idx);
        cw.out("]");
      }
    }

  }

  /**
   * This method determines which string representation to use for a C type.
   * In most of the case the string representation of a C type is its
   * declaration name if it has one, or the specifiers of this type. But if
   * we are in a typedef we use the specifiers and this allows to escape the
   * typedef and give an "real" declaration of the type.
   * 
   * @param t
   *          the type to generate.
   */
  public void visit(CBasicType<?> t) {
    if (enableHideType && t.isHidden())
      return;
    CTypeDefinition<?> d = t.getDeclaration();
    printStringList(t.getQualifiers(), true);
    if ((d != null) && !checkInTypeDef())
      cw.out(d.getName());
    else 
      printStringList(t.getSpecifiers(), false);
    printTypeAttributes(t);
  }

  /**
   * return true if the given type has been declared.
   */
  private boolean isDeclaredType(CType t) {
    // A type with no definition counts as declared, and struct, union and enum declarations always
    // do.
    CTypeDefinition<?> d = t.getTypeDefinition();
    if (d == null) 
      return true;
    if ((d instanceof StructTDeclaration) || (d instanceof UnionTDeclaration)
        || (d instanceof EnumTDeclaration))
      return true;
    return getTypeState(d.getName(), d.getScope()).compareTo(TypeState.Declared) >= 0;
  }
  
  /**
   * If the type is a struct t, return true only when the fields of struct t are declared.
   * Useful for forward declarations.
   * @param t the type to check.
   * @param checkDef class type def or not. 
   * @return whether the type is a complete type.
   */
  private boolean isCompleteType(CType t, boolean checkDef) {
    // With checkDef and a definition, struct, union and enum declarations count as complete. Other
    // definitions, such as typedefs, count only once their state is at least Declared. Otherwise
    // the check is structural: pointers and arrays go by their target with the same checkDef,
    // structs and unions by every field, and functions by return and parameter types. Any other
    // type is complete.
    CTypeDefinition<?> d = t.getTypeDefinition();
    if (checkDef && d != null) {
      if ((d instanceof StructTDeclaration) || (d instanceof UnionTDeclaration) 
          || (d instanceof EnumTDeclaration))
        return true;
      return getTypeState(d.getName(), d.getScope()).compareTo(TypeState.Declared) >= 0;
    } else {
      if (t instanceof StructT) {
        for (CVariableDeclaration<?> fd : ((StructT) t).getFieldDeclarations()) {
          if (!isCompleteType(fd.getType(), true)) return false;
        }
      } else if (t instanceof UnionT) {
        for (CVariableDeclaration<?> vd : ((UnionT) t).getFieldDeclarations()) {
          if (!isCompleteType(vd.getType(), true)) return false;
        }
      } else if (t instanceof PointerT) {
        return isCompleteType(((PointerT<?>)t).getReferencedType(), checkDef);
      } else if (t instanceof ArrayT) {
        return isCompleteType(((ArrayT<?>)t).getElementType(), checkDef);
      } else if (t instanceof FunctionT) {
        if (!isCompleteType(((FunctionT<?>) t).getReturnType(), true))
          return false;
        for (CVariableDeclaration<?> param: ((FunctionT<?>) t).getParameters()) {
          if (!isCompleteType(param.getType(), true)) return false;
        }
      }
    }
    return true;
  }

  /**
   * This method translate a basic structure type into its String form.
   * 
   * @param t
   *          the type to translate.
   */
  public void visit(StructT t) {
    visitStructOrUnionT(t);
  }

  protected void visitStructOrUnionT(StructOrUnionT<?,?,?,?> t) {
    if (enableHideType && t.isHidden()) return;
    outSourceInfo(t);
    CTypeDefinition<?> d = t.getDeclaration();
    if (!checkInTypeDef() && (d instanceof TypeDef<?>)) {
      cw.out(d.getName());
    } else {
      printStringList(t.getQualifiers(), true);
      // An anonymous struct or union, or one declared by the typedef being printed, has no state to
      // track and always prints its body.
      if (d == null || d instanceof TypeDef<?>) {
        cw.out(t.getKind());
        t.getFieldDeclarations().accept(this);
      } else {
        String name = d.getName();
        cw.out(name);
        // A named struct or union body is printed only the first time it is met in the visible
        // frames, and never inside a parameter list. The state becomes BeingDefined before the
        // fields are visited, so a self reference such as a pointer to the same struct prints only
        // the name instead of recursing.
        if (!isInFuncParameterList &&
            getTypeState(name, d.getScope()).compareTo(TypeState.BeingDefined) < 0) {
          setTypeState(name, TypeState.BeingDefined);
          // If a field type is not yet declared, only the name is printed and the state stays
          // Declared, so a later occurrence can still print the body.
          if (isCompleteType(t, false)) {
            t.getFieldDeclarations().accept(this);

            // add the attribute of the structure at end if there is one
            String attribute = t.getAttribute();
            if (attribute != null)
              cw.out(" __attribute__((" + attribute + ")) ");
            setTypeState(name, TypeState.Defined);
          } else setTypeState(name, TypeState.Declared);
        }
      }
    }
  }

  /**
   * Types scoped to a generated file or the builtin scope, other than the file block being
   * written, are reported as Defined. Their bodies are therefore never emitted here.
   */
  private TypeState getTypeState(String typeName, Scope scope) {
    if (scope != null) {
      if ((scope instanceof GenFileGenerator) || (scope instanceof BuiltinScope)) {
        if (cw.getCurrentFileBlock() != scope ) {
          return TypeState.Defined;
        }
      }
    }
    
    TypeState state = null;

    // Stack iterates bottom first, so the outermost recorded state is returned.
    for (Map<String, TypeState> typeStateFrame : typeStateFrames) {
        state = typeStateFrame.get(typeName);
        if (state != null) {
          break;
        }
    }
    // A name found in no frame is Undeclared.
    if (state == null) {
      return TypeState.Undeclared;
    }
    return state;
  }

  private void setTypeState(String typeName, TypeState state) {
    typeStateFrames.peek().put(typeName, state);
  }

  /**
   * This methods translate a basic array type into its String form. This
   * method first prints the size of the array and then the element type of
   * the array.
   * 
   * @param t
   *          the type to translate.
   */
  public <ElemTypeClass extends CType> void visit(ArrayT<ElemTypeClass> t) {
    if (enableHideType && t.isHidden()) return;
    outSourceInfo(t);
    CTypeDefinition<?> d = t.getDeclaration();
    if (!checkInTypeDef() && (d != null)) {
      cw.out(d.getName());
      String attribute = t.getAttribute();
      if (attribute != null)
        cw.out(" __attribute__((" + attribute + ")) ");
    } else {
      // Dimensions go to the buffer from outer to inner before the element type is visited, so
      // int[3][4] gives "[3][4]" after the name. A size expression is printed into the buffer by
      // swapping writers, as for parameter lists. This needs an active delay buffer, because
      // outside one delayedWriter is null.
      if (!t.isSizeDefined()) {
        if (t.getSizeExpr() == null)
          delayedWriter.out("[]");
        else { // size is an expression
          delayedWriter.out("[");
          CodeGenWriter oldcw = cw;
          cw = delayedWriter;
          delayedWriter = null;
          t.getSizeExpr().accept(this);
          delayedWriter = cw;
          cw = oldcw;
          delayedWriter.out("]");
        }
      } else
        delayedWriter.out("[" + t.getSize() + "]");
      t.getElementType().accept(this);
    }
  }

  /**
   * This method translate a basic union type into its String form.
   * 
   * @param t
   *          the type to translate.
   */
  public void visit(UnionT t) {
    visitStructOrUnionT(t);
  }

  /**
   * This method translate a basic enumeration type into its String form.
   * 
   * @param t
   *          the type to translate.
   */
  public void visit(EnumT t) {
    if (enableHideType && t.isHidden()) return;
    outSourceInfo(t);
    CTypeDefinition<?> d = t.getDeclaration();
    // The enumeration must have a declaration. Its body is printed only while the name is not
    // Defined in the visible frames.
    cw.out(d.getName());
    if (!TypeState.Defined.equals(getTypeState(d.getName(), d.getScope()))) {
      setTypeState(d.getName(), TypeState.Defined);
      cw.out(" ");
      t.getBlock().accept(this);
    }
  }

  public void preVisitBlock(AbstractBlock<?> b) {
    BlockInfo bi = blockInfos.peek();
    if (bi.blockBegin != null) {
      cw.out(bi.blockBegin);
      if (bi.doReturn)
        cw.outln("");
    }
    if (bi.indent)
      cw.incTab();
  }

  public void postVisitBlock(AbstractBlock<?> b) {
    BlockInfo bi = blockInfos.peek();
    if (bi.indent)
      cw.decTab();
    if (bi.blockEnd != null) {
      cw.out(bi.blockEnd);
    }
  }

  public void preVisitBlockElement(Statement s) {
    BlockInfo bi = blockInfos.peek();
    if (bi.canProtect) {
      protectBegin(s);
    }
    printSeparator = true;
    if (s instanceof CVariableDeclaration<?>) {
      printDirectives((CVariableDeclaration<?>)s);
    } else if (s instanceof TypeDef) {
      printDirectives(((TypeDef<?>)s).getVariableDeclaration());
    }
  }

  public void postVisitBlockElement(Statement s, boolean lastElement) {
    BlockInfo bi = blockInfos.peek();
    // Every element of a block with bit fields must be a CVariableDeclaration. A field whose name
    // maps to a width is printed as "name : width".
    if (bi.bitFields != null) {
      CExpression<?> bitField = bi.bitFields.get(((CVariableDeclaration<?>) s).getName());
      if (bitField != null) {
        cw.out(" : ");
        bitField.accept(this);
      }
    }
    // The separator is skipped after the last element unless finalSep is set. It is always skipped
    // when the element cleared printSeparator because it already ends itself, as blocks, if, for,
    // directives and comments do.
    if (!lastElement || bi.finalSep) {
      if (printSeparator) {
        cw.out(bi.blockSeparator);
      }
    }
    // Each spacing line is written as a single space followed by a line break.
    if (bi.doReturn) {
      // add an empty line for separation
      for (int i = 0; i < bi.spacing; i++) cw.outln(" ");
    }
    // Resets the flag so the next element gets a separator by default.
    printSeparator = true;
    if (bi.canProtect) {
      protectEnd(s);
    }
  }

  /** for a basic block no separator is printed after it. */
  public void visit(BasicBlock<?> b) {
    super.visit(b);
    printSeparator = false;
  }

  /**
   * for an argument block separate all the elements by ", ".
   */
  public void visit(ArgumentBlock b) {
    blockInfos.push(new BlockInfo(", ", "(", ")", false, false, false, false));
    super.visit(b);
    blockInfos.pop();
  }

  /**
   * for an parameter block separate all the elements by ", ".
   */
  public void visit(ParameterBlock b) {
    // An empty fixed list is written "(void)", because "()" in C leaves the parameters
    // unspecified. An empty variadic list prints "()".
    if (b.isEmpty()) {
      if (b.isVariableLength()) {
        cw.out("()");
      } else {
        cw.out("(void)");
      }
      return;
    }
    if (b.isVariableLength()) {
      blockInfos.push(new BlockInfo(", ", "(", ", ...)", false, false, false, false));
    } else {
      blockInfos.push(new BlockInfo(", ", "(", ")", false, false, false, false));
    }
    super.visit(b);
    blockInfos.pop();
  }

  public void visit(StructOrUnionT.StructOrUnionBlock b) {
    cw.out(" ");
    BlockInfo bi = new BlockInfo(";", "{", "}", true, true, true, false);
    bi.bitFields = b.getBitFields();
    blockInfos.push(bi);
    visit((AbstractBlock) b);
    blockInfos.pop();
  }

  /**
   * This method is called for the enumeration block. It separates all the
   * enumeration items with a ",".
   */
  public void visit(EnumT.EnumBlock b) {
    isInEnumBlock = true;
    blockInfos.push(new BlockInfo(",", "{", "}", true, true, false, true));
    visit((AbstractBlock) b);
    blockInfos.pop();
    isInEnumBlock = false;
  }

  /**
   * The statements of a statement block are separated by ";" without braces.
   */
  public void visit(StatementBlock b) {
    blockInfos.push(new BlockInfo(";", null, null, false, true, true, true));
    visit((AbstractBlock) b);
    blockInfos.pop();
  }

  /**
   * This method is called for a C block and separates all the statements by
   * ";".
   */
  public void visit(CBlock b) {
    // add the context for defined type
    pushDefinedTypeFrame();
    blockInfos.push(new BlockInfo(";", "{", "}", true, true, true, true, spacing));
    visit((AbstractBlock) b);
    // Types defined inside the block are forgotten when it closes, so a later block prints their
    // bodies again.
    popDefinedTypeFrame();
    blockInfos.pop();
  }

  /**
   * This method is called for a function block and separates all the
   * statements by ";".
   */
  public void visit(FunctionBlock b) {
    // add the context for defined type
    pushDefinedTypeFrame();
    blockInfos.push(new BlockInfo(";", "{", "}", true, true, true, false, spacing));
    visit((AbstractBlock) b);
    popDefinedTypeFrame();
    blockInfos.pop();
  }

  public void visit(SwitchCase.CaseBlock b) {
    outSourceInfo(b);
    if (b.isDefault()) {
      cw.out("default:");
    }
    else {
      cw.out("case ");
      b.value.accept(this);
      cw.out(":");
    }
    // An empty case prints only its label. Otherwise the empty begin and end strings still let
    // doReturn break the line after the label.
    if (!b.isEmpty()) {
      blockInfos.push(new BlockInfo(";", "", "", true, true, true, false));
      visit((AbstractBlock) b);
      blockInfos.pop();
    }
  }

  /**
   * This method is called when generating code for a <code>FOR</code>
   * loop and separate the statements by a ",".
   */
  public void visit(For.ForInit b) {
    blockInfos.push(new BlockInfo(",", null, null, false, false, false, false));
    visit((AbstractBlock) b);
    blockInfos.pop();
  }

  /**
   * This method is called when generating code for a <code>FOR</code>
   * loop and separate the statements by a ",".
   */
  public void visit(For.ForIter b) {
    blockInfos.push(new BlockInfo(",", null, null, false, false, false, false));
    visit((AbstractBlock) b);
    blockInfos.pop();
  }

  /**
   * This method is called when generating code for a literal structure
   * value and separate the statements by a ",".
   */
  public void visit(StructInitValue b) {
    if (b.getStructOrUnionValue() != null) {
      b.getStructOrUnionValue().accept(this);
    } else {
      blockInfos.push(new BlockInfo(",", "{", "}", true, true, false, false));
      visit((AbstractBlock) b);
      blockInfos.pop();
    }
  }

  /**
   * This method is called when generating cude for a literal union
   * structure value and separate the statements by a ",".
   */
  public void visit(UnionInitValue b) {
    if (b.getStructOrUnionValue() != null) {
      b.getStructOrUnionValue().accept(this);
    } else {
      blockInfos.push(new BlockInfo(",", "{", "}", true, true, false, false));
      visit((AbstractBlock) b);
      blockInfos.pop();
    }
  }

  /**
   * This method is called when generating code for a literal array value and
   * separate the values by a ",".
   */
  public void visit(ArrayInitValue<?> b) {
    blockInfos.push(new BlockInfo(",", "{", "}", true, true, false, false));
    visit((AbstractBlock) b);
    blockInfos.pop();
  }
  
  public void visit(StringInitValue b) {
    cw.out("\"" + b.getValue() + "\"");
  }

  public <TypeClass extends CPrimitiveType<TypeClass, ?>> 
  void visit(CPrimitiveConst<TypeClass> e) {
    visit((CExpression<?>) e);
    cw.out("" + e.getVal());
  }

  public void visit(CString e) {
    outSourceInfo(e);
    visit((CExpression<?>) e);
    cw.out((e.isUnicode() ? "L" : "") + "\"" + e.getString() + "\"");
  }

  public void visit(EnumC e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out(e.name);
    if (isInEnumBlock) {
      CExpression<?> val = e.getValue();
      if (val != null) {
        cw.out(" = ");
        // isInEnumBlock is cleared while the value is printed, so enum constants used in it print
        // only their names, without values or guards.
        isInEnumBlock = false;
        val.accept(this);
        isInEnumBlock = true;
      }
    }
  }

  public <TypeClass extends CType>
  void visit(CBinaryExpression<TypeClass> e) {
    visit((CExpression<?>) e);
    // Always parenthesized, so the precedence of nested operators never matters.
    cw.out("(");
    e.getLeftOperand().accept(this);
    outSourceInfo(e);
    cw.out(" " + e.getOperatorType() + " ");
    e.getRightOperand().accept(this);
    cw.out(")");
  }

  public void visit(WhileDo c) {
    outSourceInfo(c);
    cw.out("while (");
    c.getCondition().accept(this);
    cw.out(") ");
    visit((CBlock) c);
  }

  public void visit(DoWhile c) {
    outSourceInfo(c);
    cw.out("do ");
    visit((CBlock) c);
    cw.out(" while (");
    c.getCondition().accept(this);
    cw.out(")");
  }

  private void generateASMOperands(CodeGenWriter cw,
      List<CExpression<?>> operandNames, List<String> opStr,
      List<CExpression<?>> operands) {
    cw.out(" : ");
    // operandNames, opStr and operands are read by the same index, and opStr sets the count.
    int size = opStr.size();
    if (size == 0) return;
    for (int i = 0; i < size; i++) {
      CExpression<?> opName = operandNames.get(i);
      if (opName != null) {
        outSourceInfo(opName);
        cw.out("[");
        opName.accept(this);
        cw.out("] ");
      }
      outSourceInfo(operands.get(i));
      cw.out(opStr.get(i) + " (");
      operands.get(i).accept(this);
      cw.out(")");
      if (i < size - 1) cw.out(", ");
    }
  }

  public void visit(ASMStatement c) {
    outSourceInfo(c);
    cw.out("__asm__ ");
    if (c.isVolatile())
      cw.out(" __volatile__ ");

    cw.out("(" + c.getExpr());
    List<String> clobbers = c.getClobbers();

    List<String> outOpStr = c.getOutOperandStr();
    List<String> inOpStr = c.getInOperandStr();
    // Each colon section is written whenever a later section is present, so sections keep their
    // positions. With only clobbers, the output is "(expr :  :  : clobber)".
    if (outOpStr.size() > 0 || inOpStr.size() > 0 || clobbers.size() > 0) {
      generateASMOperands(cw, c.getOutOperandNames(), outOpStr, c
          .getOutOperands());
    }
    if (inOpStr.size() > 0 || clobbers.size() > 0) {
      generateASMOperands(cw, c.getInOperandNames(), inOpStr, c
          .getInOperands());
    }
    if (clobbers.size() > 0) {
      cw.out(" : ");
      for (int i = 0; i < clobbers.size(); i++) {
        if (i > 0) cw.out(", ");
        cw.out(clobbers.get(i));
      }
    }
    cw.out(")");
  }

  public <TypeClass extends CType>
  void visit(Assignment<TypeClass> e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out("(");
    ((CVariableExpression<?>) e.getLvalue()).accept(this);
    cw.out(" " + e.getAssigType() + " ");
    ((CExpression<?>) e.getRvalue()).accept(this);
    cw.out(")");
  }

  public void visit(For c) {
    cw.out("for (");
    if ( c.getInit() != null ) {
      c.getInit().accept(this);
    }
    cw.out("; ");
    if ( c.getCondition() != null ) {
      c.getCondition().accept(this);
    }
    cw.out("; ");
    if ( c.getIter() != null ) {
      c.getIter().accept(this);
    }
    cw.out(") ");
    visit((CBlock) c);
    printSeparator = false;
  }

  public void visitIncDecAbstract(IncDecAbstract<?> e) {
    visit(e);
    if (e.isPostfixed()) {
      cw.out("(");
      e.getVarExpr().accept(this);
      cw.out(")");
      outSourceInfo(e);
      cw.out(e.getOperandStr());
    } else {
      outSourceInfo(e);
      cw.out(e.getOperandStr());
      cw.out("(");
      e.getVarExpr().accept(this);
      cw.out(")");
    }
  }

  private void visit(CExpression<?> e) {
    if (e.hasExtKeyword()) {
      cw.out("__extension__ ");
    }
  }

  public <TypeClass extends CType> void visit(Cast<TypeClass> e) {
    outSourceInfo(e);
    visit((CExpression<?>)e);
    // When the types are compatible, no cast text is written and only the expression is printed.
    boolean needCast = !e.getToType().isCompatibleWith(e.getExpression().getType());
    if (needCast) {
      cw.out("((");
      pushDelayWriter();
      e.getType().accept(this);
      consumeDelayWriter();
      cw.out(") ");
    }
    containedVarStack.push(null);
    e.getExpression().accept(this);
    containedVarStack.pop();
    if (needCast) 
      cw.out(")");
  }

  public <VarTypeClass extends CType> void visit(AddressOf<VarTypeClass> e) {
    outSourceInfo(e);
    visit((CExpression<?>) e);
    cw.out("&(");
    e.getVar().accept(this);
    cw.out(")");
  }

  public <TypeClass extends CType> void visit(TypeDef<TypeClass> d) {
    outSourceInfo(d);
    cw.out("typedef ");
    // inTypeDef covers only the inner declaration. The typedef name is then recorded as Defined in
    // the top frame.
    inTypeDef = true;
    d.getVariableDeclaration().accept(this);
    inTypeDef = false;
    setTypeState(d.getName(), TypeState.Defined);
  }

  public void visit(ExpressionList<?> b) {
    blockInfos.push(new BlockInfo(", ", "(", ")", true, false, false, false));
    super.visit(b);
    blockInfos.pop();
  }

  /**
   * This method translate a C compound expression into its String form.
   * 
   * @param e the expression to translate.
   */
  public <TypeClass extends CType> void 
  visit(CompoundExpression<TypeClass> e) {
    outSourceInfo(e);
    visit((CExpression<?>) e);
    cw.out("(");
    // Writes a statement expression of the form "({ ... })".
    blockInfos.push(new BlockInfo(";", "{", "}", true, true, true, false));
    visit((AbstractBlock) e.getBlock());
    blockInfos.pop();
    cw.out(")");
  }

  public <TypeClass extends CType> void 
  visit(ConditionalExpr<TypeClass> e) {
    visit((CExpression<?>) e);
    cw.out("((");
    e.getCondExpr().accept(this);
    outSourceInfo(e);
    cw.out(") ? (");
    e.getIfTrueExpr().accept(this);
    cw.out(") : (");
    e.getIfFalseExpr().accept(this);
    cw.out("))");
  }

  public <TypeClass extends CType> void 
  visit(CUnaryExpression<TypeClass> e) {
    visit((CExpression<?>)e);
    outSourceInfo(e);
    cw.out(e.getOperator() + "(");
    e.getOperand().accept(this);
    cw.out(")");
  }

  public void visit(VaArg e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out(e.getVaArgString() + "(");
    e.getExpr().accept(this);
    cw.out(", ");
    pushDelayWriter();
    e.getType().accept(this);
    consumeDelayWriter();
    cw.out(")");
  }

  public <RefTypeClass extends CType>
  void visit(PointerT<RefTypeClass> t) {
    if (enableHideType && t.isHidden()) return;
    CTypeDefinition<PointerT<RefTypeClass>> d = t.getDeclaration();
    if (!checkInTypeDef() && d != null)
      cw.out(d.getName());
    else {
      RefTypeClass refT = t.getReferencedType();
      CDeclaration<?> refd = refT.getDeclaration();
      // A pointer to an unnamed function or array type needs the form "ret (*name)(params)". First
      // ")" is buffered so it lands right after the name. Then the referenced type prints its
      // return or element type to cw and its own suffix to the buffer. Finally "(" and "*" are
      // written before the name. For example, a pointer named f to int(int) gives "int(* f)(int)".
      if (refd == null &&
          ((refT instanceof FunctionT) || (refT instanceof ArrayT))) {
        delayedWriter.out(")");
        refT.accept(this);
        cw.out("(");
        printTypeAttributes(refT);
        cw.out("*");
      } else {
        refT.accept(this);
        cw.out("*");
      }
    }
    // Qualifiers of the pointer itself follow the star, as in "char* const".
    if (t.getQualifiers().size() != 0) {
      cw.out(" ");
      printStringList(t.getQualifiers(), false);
    }
    printTypeAttributes(t);
  }

  public void visit(StructTDeclaration d) {
    visitStructOrUnionTDeclaration(d);
  }
  
  private void visitStructOrUnionTDeclaration(StructOrUnionTDeclaration<?,?,?,?> d) {
    generateDoc(d);
    String name = d.getName();
    outSourceInfo(d);
    cw.out(name);
    if (!getTypeState(name, d.getScope()).equals(TypeState.Defined)) {
      setTypeState(name, TypeState.BeingDefined);
      d.getType().getFieldDeclarations().accept(this);
      printTypeAttributes(d.getType());
      setTypeState(name, TypeState.Defined);
    }
  }

  public void visit(StructTPredeclaration d) {
    generateDoc(d);
    outSourceInfo(d);
    cw.out(d.getName());
    // Only an Undeclared state is raised; a Declared or defined type is left as is.
    if (TypeState.Undeclared.equals(getTypeState(d.getName(), d.getScope()))) {
      setTypeState(d.getName(), TypeState.Declared);
    }
  }

  public void visit(UnionTDeclaration d) {
    visitStructOrUnionTDeclaration(d);
  }
  
  public void visit(UnionTPredeclaration d) {
    generateDoc(d);
    cw.out(d.getName());
    if (getTypeState(d.getName(), d.getScope()).equals(TypeState.Undeclared)) {
      setTypeState(d.getName(), TypeState.Declared);
    }
  }

  public void visit(EnumTDeclaration d) {
    generateDoc(d);
    cw.out(d.getName() + " ");
    if (!TypeState.Defined.equals(getTypeState(d.getName(), d.getScope()))) {
      setTypeState(d.getName(), TypeState.Defined);
      d.getType().getBlock().accept(this);
    }
  }

  public void visit(EnumTPredeclaration d) {
    generateDoc(d);
    cw.out(d.getName());
    // Unlike struct and union predeclarations, this writes Declared even when the top frame
    // already holds Defined.
    setTypeState(d.getName(), TypeState.Declared);
  }

  public void visit(FieldAssignment c) {
    if (gccInitFieldFormat)
      cw.out(c.getField().getLocalName() + ": ");
    else
      cw.out("." + c.getField().getLocalName() + " = ");
    c.getValue().accept(this);
  }

  /**
   * This method translate a C If / Else statements into its String form.
   * 
   * @param c the If / Else statements to translate.
   */
  public void visit(IfElse c) {
    outSourceInfo(c);
    cw.out("if (");
    for (IfElse.IfBlock b : c.getBlocks()) {
      b.condition.accept(this);
      cw.out(") ");
      b.block.accept(this);
      if (b != c.getBlocks().lastElement()) {
        cw.out(" else if (");
      }
    }
    CBlock b = c.getElseBlock();
    if (b != null && b.size() > 0) {
      cw.out(" else ");
      b.accept(this);
    }
    printSeparator = false;
  }

  /**
   * This method translate a C Switch/Case statements into its String form.
   * 
   * @param c the Switch/Case statements to translate.
   */
  public void visit(SwitchCase c) {
    outSourceInfo(c);
    cw.out("switch (");
    c.getSwitchValue().accept(this);
    cw.outln(") {");
    cw.incTab();
    for (SwitchCase.CaseBlock b : c.getBlocks()) {
      visit(b);
      cw.outln("");
    }
    cw.decTab();
    cw.out("}");
  }

  public void visit(Label l) {
    cw.out(l.getLabel() + ": ");
  }

  public void visit(GotoStatement c) {
    cw.out("goto " + c.getLabel().getLabel());
  }

  public void visit(Break c) {
    cw.out("break");
  }

  public void visit(Continue c) {
    cw.out("continue");
  }

  public void visit(Return c) {
    outSourceInfo(c);
    cw.out("return ");
    CExpression<?> retExpr = c.getReturnExpr();
    if (retExpr != null) {
      retExpr.accept(this);
    }
  }

  public void visit(SizeOfType e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out("sizeof(");
    pushDelayWriter();
    e.getRelatedType().accept(this);
    consumeDelayWriter();
    cw.out(")");
  }

  public void visit(SizeOfVar e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out("sizeof(");
    e.getVariable().accept(this);
    cw.out(")");
    
  }

  public void visit(SizeOfExpr e) {
    visit((CExpression<?>) e);
    outSourceInfo(e);
    cw.out("sizeof(");
    e.getExpression().accept(this);
    cw.out(")");
    
  }
  public void visit(MacroDeclaration m) {
    cw.pushListener(m);
    StringBuffer def = new StringBuffer("define " + m.name);
    // Null params give an object-like macro and an empty list gives "()". Otherwise, for example,
    // [a, b] gives "(a, b) ".
    if (m.params != null) {
      if (m.params.size() == 0)
        def.append("()");
      else {
        def.append("(");
        Iterator<String> iter = m.params.iterator();
        while(iter.hasNext()) {
          String param = iter.next();
          def.append(param + (iter.hasNext() ? ", " : ") "));
        }
      }
    }
    def.append(" ");
    if (m.value != null)
      def.append(m.value);
    // beginOfDecl marks the macro header while it is written, for the listener pushed above.
    m.beginOfDecl = true;
    cw.out(def.toString());
    m.beginOfDecl = false;
    blockInfos.push(new BlockInfo(" ", null, null, false, false, false, false));
    visit((AbstractBlock) m);
    blockInfos.pop();
    cw.popListener();
    printSeparator = false;
  }
  
  public void visit(MacroUndef m) {
    m.generate(cw);
    printSeparator = false;
  }

  public void visit(IncludeDirective d) {
    d.generate(cw);
    printSeparator = false;
  }

  private void visit(Object[] l) {
    for (Object s : l) {
      if (s instanceof Directive)
        ((Directive)s).accept(this);
      else if (s instanceof CStatement)
        ((CStatement)s).accept(this);
      cw.outln("");
    }
  }

  public void visit(IfDirective d) {
    cw.pushListener(d);
    // Conditions and clauses are matched by index, and at least one condition is required.
    Object[] conds = d.conditions.toArray();
    Object[] cls = d.clauses.toArray();
    // printSharp is set only while a directive keyword line is written.
    d.printSharp = true;
    cw.outln("if " + conds[0]);
    d.printSharp = false;
    cw.incTab();
    visit(((List<?>)cls[0]).toArray());
    cw.decTab();
    for (int i = 1; i < conds.length; i++) {
      d.printSharp = true;
      cw.outln("elif " + conds[i]);
      d.printSharp = false;
      cw.incTab();
      visit(((List<?>)cls[i]).toArray());
      cw.decTab();
    }
    if (d.elseClause != null) {
      d.printSharp = true;
      cw.outln("else");
      d.printSharp = false;
      cw.incTab();
      visit(d.elseClause.toArray());
      cw.decTab();
    }

    d.printSharp = true;
    cw.outln("endif");
    d.printSharp = false;

    cw.popListener();
    printSeparator = false;
  }

  
  public void visit(Comment c) {
    if (c.isMultiLine()) {
      cw.outln("// ");
      for (String comment: c.comments)
        cw.outln("// " + comment);
      cw.outln(" //");
    } else
      cw.out("// " + c.comments.get(0));
    printSeparator = false;
  }

  public void visit(EmptyLines s) {
    // the extra lines need to be output before next statement 
    for (int i = 0; i < s.getNumlines() - 1; i++) { 
      // the number of lines is beginning of next stmt
      cw.outln("");
    }
    printSeparator = false;
  }

  public boolean isOutputSourceLineInfo() {
    return outputSourceLineInfo;
  }

  public void setOutputSourceLineInfo(boolean outputSourceLineInfo) {
    this.outputSourceLineInfo = outputSourceLineInfo;
  }

  public int getSpacing() {
    return spacing;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public boolean isGccInitFieldFormat() {
    return gccInitFieldFormat;
  }

  public void setGccInitFieldFormat(boolean gccInitFieldFormat) {
    this.gccInitFieldFormat = gccInitFieldFormat;
  }

  public <TypeClass extends CType> void 
  visit(CompoundLiterals<TypeClass> e) {
    cw.out("(");
    pushDelayWriter();
    e.getType().accept(this);
    consumeDelayWriter();
    cw.out(") ");
    e.getInitValue().accept(this);
  }

  /**
   * Print a typeof extension.
   */
  public void visit(TypeOf<?> t) {
    cw.out("typeof(");
    t.getExpr().accept(this);
    cw.out(")");
  }

  private static CGenerator toStdOutGenerator;
  private static CGenerator toStringGenerator;

  public static void toStdOut(CStatement s) {
    if (toStdOutGenerator == null) {
      toStdOutGenerator = new CGenerator(OutputCodeGenWriter.stdOut);
    }
    s.accept(toStdOutGenerator);
  }

  /**
   * Both helpers reuse one lazily created generator. Type states persist between calls, so a
   * struct whose body an earlier call printed shows only its name later.
   */
  public static String toString(CStatement s) {
    if (toStringGenerator == null) {
      toStringGenerator = new CGenerator(new StringBufferCodeGenWriter());
    }
    ((StringBufferCodeGenWriter) toStringGenerator.getWriter()).clear();
    s.accept(toStringGenerator);
    return toStringGenerator.getWriter().toString();
  }
  
  public boolean isGenerateDoc() {
    return generateDoc;
  }

  public void setGenerateDoc(boolean generateDoc) {
    this.generateDoc = generateDoc;
  }
  
  /**
   * Generate the documentation of a declaration if it has one.
   * 
   * @param d the declaration.
   */
  private void generateDoc(Declaration<?> d) {
    if (!generateDoc) return;
    String doc = d.getDoc();
    if (doc != null) {
      cw.out(doc);
    }
  }
  
  public boolean isProtectDeclaration() {
    return protectDeclaration;
  }

  public void setProtectDeclarations(boolean protectDeclaration) {
    this.protectDeclaration = protectDeclaration;
  }
}
