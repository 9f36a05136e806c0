package org.objectweb.think.codegen.lang.c.parser.visitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.objectweb.think.codegen.common.BuiltinScope;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.common.expr.ExpressionList;
import org.objectweb.think.codegen.common.expr.VariableExpression;
import org.objectweb.think.codegen.common.var.Variable;
import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CDeclaration;
import org.objectweb.think.codegen.lang.c.CGenerator;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.SourceInfo;
import org.objectweb.think.codegen.lang.c.StatementBlock;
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
import org.objectweb.think.codegen.lang.c.control.VoidStatement;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.expr.ArgumentBlock;
import org.objectweb.think.codegen.lang.c.expr.ArrayValue;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CString;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.expr.CompoundExpression;
import org.objectweb.think.codegen.lang.c.expr.CompoundLiterals;
import org.objectweb.think.codegen.lang.c.expr.ConditionalExpr;
import org.objectweb.think.codegen.lang.c.expr.Dereferencable;
import org.objectweb.think.codegen.lang.c.expr.EnumC;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.expr.PointerValue;
import org.objectweb.think.codegen.lang.c.expr.SizeOfExpr;
import org.objectweb.think.codegen.lang.c.expr.SizeOfType;
import org.objectweb.think.codegen.lang.c.expr.SizeOfVar;
import org.objectweb.think.codegen.lang.c.expr.StructValue;
import org.objectweb.think.codegen.lang.c.expr.UnionValue;
import org.objectweb.think.codegen.lang.c.expr.VaArg;
import org.objectweb.think.codegen.lang.c.parser.CParser;
import org.objectweb.think.codegen.lang.c.parser.ParseException;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ANDExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ASM;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ASMClobber;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ASMOperand;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ASMOperands;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ASMStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AbstractDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AdditiveExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ArgumentExpressionList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AssignmentExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AssignmentOperator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AttributeSpecifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AttributeSpecifierList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_AttributeSpecifierValue;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_CastExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_CompoundExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_CompoundLiterals;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_CompoundStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ConditionalExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Constant;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Declaration;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_DeclarationSpecifiers;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_DirectAbstractDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_DirectDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_DoWhileStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_EnumSpecifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Enumerator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_EqualityExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ExclusiveORExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Expression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ExpressionStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ExternalDeclaration;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_FieldInitializer;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ForStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_FunctionDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_FunctionDefinition;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_IdentifierList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_IfStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_InclusiveORExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_InitDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Initializer;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_InitializerList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_JumpStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_LabeledStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_LogicalANDExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_LogicalORExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_MultiplicativeExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ParameterDeclaration;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ParameterTypeList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_Pointer;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_PostfixExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_PrimaryExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_RelationalExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_ShiftExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_SpecifierQualifierList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StorageClassSpecifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_String;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StructDeclaration;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StructDeclarationList;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StructDeclarator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StructOrUnion;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_StructOrUnionSpecifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_SwitchStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_TranslationUnit;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_TypeOf;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_TypeQualifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_TypeSpecifier;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_TypedefName;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_UnaryExpression;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_UnaryOperator;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.CST_WhileDoStatement;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.Node;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.NodeChoice;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.NodeOptional;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.NodeSequence;
import org.objectweb.think.codegen.lang.c.parser.syntaxtree.NodeToken;
import org.objectweb.think.codegen.lang.c.type.ArrayT;
import org.objectweb.think.codegen.lang.c.type.CBasicType;
import org.objectweb.think.codegen.lang.c.type.CPrimitiveType;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.type.CharT;
import org.objectweb.think.codegen.lang.c.type.DoubleT;
import org.objectweb.think.codegen.lang.c.type.EnumT;
import org.objectweb.think.codegen.lang.c.type.EnumTDeclaration;
import org.objectweb.think.codegen.lang.c.type.FloatT;
import org.objectweb.think.codegen.lang.c.type.FunctionT;
import org.objectweb.think.codegen.lang.c.type.IntT;
import org.objectweb.think.codegen.lang.c.type.LongDoubleT;
import org.objectweb.think.codegen.lang.c.type.LongLongT;
import org.objectweb.think.codegen.lang.c.type.LongT;
import org.objectweb.think.codegen.lang.c.type.PointerT;
import org.objectweb.think.codegen.lang.c.type.ShortT;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.StructTDeclaration;
import org.objectweb.think.codegen.lang.c.type.StructTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.TypeOf;
import org.objectweb.think.codegen.lang.c.type.UnionT;
import org.objectweb.think.codegen.lang.c.type.UnionTDeclaration;
import org.objectweb.think.codegen.lang.c.type.UnionTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.VoidT;
import org.objectweb.think.codegen.lang.c.var.Array;
import org.objectweb.think.codegen.lang.c.var.CBasicVariable;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;
import org.objectweb.think.codegen.lang.c.var.Int;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;
import org.objectweb.think.codegen.lang.c.var.Union;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

/**
 * Translates the C syntax tree into the internal code generation data structures.
 */
public class CToCodeGenTranslator extends GJDepthFirst<Object,Object> {

  static private final String UNSIGNED = "unsigned";
  static private final String SIGNED = "signed";
  
  /** To parse C type definition inside code (sizeof ...) */
  private CParser parser;

  private boolean debug = false;

  // list of parsing listeners
  private List<ParsingListener> listeners = new LinkedList<ParsingListener>(); 

  /** source code file name */
  private String source = "???";

  /** incompatible specifiers for a given data type specifier */
  private Map<String,Set<String>> typeSpecIncompatibility = new HashMap<String,Set<String>>();

  /**
   * Symbol map 
   * Each context (symbol space) is a frame in this stack, so enter block statement
   * is pushing a frame, exiting block is poping a frame.
   * Each time a symbol is added it is added in the current frame, and when you search
   * a symbol it searches in all the frames.
   * 
   */
  private Stack<Map<String,Statement>> symMapFrames = new Stack<Map<String,Statement>>();

  /** top frame */
  private Map<String,Statement> currentFrame;

  /**
   * keep the list of all nodes waiting for their line number
   * (set when the next token is visited)
   */
  private List<Node> needsLineNum = new LinkedList<Node>();

  // map for seting source info to the statement, all data are by key the node
  private Map<Node,Integer> nodeLines = new HashMap<Node,Integer>();
  private Map<Node,Integer> nodeCols = new HashMap<Node,Integer>();
  private Map<Node,SourceInfo> sourceInfoMap = new HashMap<Node,SourceInfo>();

  /** 
   * stack of CVariable, (stack because in ddef statement or cmplx decl each deep level 
   * has it's own CVariable
   * */
  private Stack<CVariable> varStack = new Stack<CVariable>();
  /** stac of C types */
  private Stack<CBasicType<?>>  typeStack = new Stack<CBasicType<?>>();

  /** is declaration typedef */
  private Stack<Boolean> isTypedefStack = new Stack<Boolean>();
  /** stack of set of type specifiers (like "unsigned") the top one is the one of the current declaration */
  private Stack<Set<String>> typeSpecifierSetStack = new Stack<Set<String>>();
  /** stack of set of type qualifiers (like "const") the top one is the one of the current declaration */
  private Stack<Set<String>> typeQualifierSetStack = new Stack<Set<String>>();
  /** set of storage class specifiers contained in 'static', 'inline', ... */
  private Stack<Set<String>> storageSpecifierSetStack = new Stack<Set<String>>();
  /** used to store struct symbols for hidden structuring */
  private Stack<Map<String,CType>> structUnionEnumMapStack = new Stack<Map<String,CType>>();
  /**
   * keep C expression
   */
  private Stack<CExpression<?>> expressionStack = new Stack<CExpression<?>>();
  /** used to keep statement generated by inner statements (for loop for example) */
  private Stack<CStatement> statementStack = new Stack<CStatement>();
  /** to keep intermediate information for variable initialization */
  private Stack<InitVarInfo> initVarInfoStack = new Stack<InitVarInfo>();
  /** bit field sizes of parsed struct fields (null when none) */
  private Stack<CExpression<?>> bitFieldStack = new Stack<CExpression<?>>();

  /** current top level data type */
  private CType currentType;

  /** set of all base data type names */
  private Set<String> dataTypes = new HashSet<String>( Arrays.asList( new String[] {"int","char","short","float","double","void","long"} ) );

  /** used to keep intermediate string */
  private Stack<String> stringStack = new Stack<String>();

  /** to keep attribute specifications */
  private Stack<String> attributesStack = new Stack<String>();
  // used during "asm" statement (string of the "asm keyword")
  private String asmStr;
  /** Used to keep the asm statement during parsing */
  private ASMStatement asmStat;
  /**
   * Used in ASMStatement parsing, flag that permit us to know if we are probably
   * parsing asm output operands or asm input operands 
   */
  private boolean asmIsOutOperand;
  
  /** is a function definition */
  private boolean isFuncDef;
  
  /** check redefinitions of symbols */
  private boolean enableCheckRedef = false;
  
  private boolean keepParsedSymbols = false;
  
  /**
   * Push an expression in the expression stack.
   * Set the source info to the expression and dispatch the new expression to the parsing listeners.
   * The listeners may alter the expression.
   * 
   * @param n
   * @param e
   */
  private void pushExpression(Node n, CExpression<?> e) {
    CExpression<?> expr = e;
    try {
      for (ParsingListener listener : listeners)
        expr = listener.newExpression (expr);
      // set source info now (kept if not altered by a listener)
      setSourceInfo( expr, n );
      // push it on the expression stack
      expressionStack.push (expr);
    } catch (Exception ex) {
      // Listener failures are rethrown with the position of the node being reduced.
      throw new ParseError (n, ex);
    }
  }

  /** pop an expression */
  private CExpression<?> popExpression() {
    return expressionStack.pop();
  }

  private void pushVariable (Node n, CVariable v) {
    try {
      for (ParsingListener listener : listeners)
        v = listener.newVariable (v);
      
      varStack.push (v);
    } catch (Exception ex) {
      throw new ParseError (n, ex);
    }
  }
  
  private void pushType (Node n, CType t) {
    if (n != null)
      setSourceInfo (t, n);
    
    try {
      for (ParsingListener listener : listeners)
        t = listener.newType (t);
      
      // Listeners may replace the type; the source info set above stays only on the original. The
      // result must be a CBasicType.
      typeStack.push ((CBasicType)t);
    } catch (Exception ex) {
      throw new ParseError (n, ex);
    }
  }
  
  public CToCodeGenTranslator (CParser parser, ParsingListener listener) {
    this (parser);
    if (listener != null)
      addParsingListener (listener);
  }
  
  public CToCodeGenTranslator (CParser parser) {
    this.parser = parser;
    // init what is incompatible with what ...
    typeSpecIncompatibility.put ("unsigned", new HashSet<String> (Arrays.asList(new String[] {"signed", "float", "double"})));
    typeSpecIncompatibility.put ("signed", new HashSet<String> (Arrays.asList(new String[] {"unsigned","float","double"})));
    typeSpecIncompatibility.put ("float", new HashSet<String> (Arrays.asList(new String[] {"signed","unsigned"})));
    typeSpecIncompatibility.put ("double", new HashSet <String>(Arrays.asList(new String[] {"signed","unsigned"})));
    typeSpecIncompatibility.put ("void", new HashSet<String> (Arrays.asList(new String[] {"signed","unsigned"}))); 
    
    // Add empty frame for global symbols
    pushSymFrame();
    // The global frame must exist before the builtins are added, because putSymbol writes into
    // currentFrame.
    addBuiltins();
  }
  
  public void addParsingListener (ParsingListener listener) {
    listeners.add (listener);
  }
  
  public void removeParsingListener (ParsingListener listener) {
    listeners.remove (listener);
  }
  
  /**
   * Parse the registered token manager
   */
  public StatementBlock parse() throws Exception {
    // The initial source info uses the "<line> \"name\"" form, so positions are reported against
    // beginLine and the source name.
    sourceInfos.add(SourceInfo.createSourceInfo(beginLine + " \"" + source + "\"", 1));

    if (debug) {
      System.out.println ("defined types before parsing: ");
      parser.printTypes();
      System.out.println ("==============");
    }

    CST_TranslationUnit tu = parser.parse();
    
    if (debug) {
      System.out.println ("defined types after parsing: ");
      parser.printTypes();
      System.out.println ("==============");
    }
    
    try {
      // ParseError is unchecked and unwinds the whole visit. Here it becomes a checked Exception
      // that keeps the cause, while parse(tu) rethrows a ParseException with only the message.
      return (StatementBlock) tu.accept (this, null);
    } catch (ParseError e) {
      // convert to a user level exception
      throw new Exception (e);
    }
  }
  
  /**
   * parse a tree given in argument
   */
  public StatementBlock parse (CST_TranslationUnit tu) throws Exception {
    sourceInfos.add(SourceInfo.createSourceInfo(beginLine + " \"" + source + "\"", 1));

    try {
      return (StatementBlock) tu.accept (this, null);
    } catch (ParseError e) {
      throw new ParseException (e.getMessage());
    }
  }
  
  /** build a message located at the given node */
  private String createMsg (String msgType, String msg, Node atNode) {
    return msgType + ": " + getSourceString (atNode, getLastSourceInfo()) + ": " + (msg != null ? msg : "");
  }
  
  /** print a message located at the given node on the error output */
  private void printMsg (String msgType, String msg, Node atNode) {
    System.err.println (createMsg (msgType, msg, atNode));
  }
  
  /** 
   * Class to throw to create syntax error
   */
  private class ParseError extends RuntimeException {
    
    public ParseError (Node atNode, String msg) {
      super (createMsg ("error", msg, atNode));
    }
    
    public ParseError (Node atNode, Exception e) {
      super (createMsg ("error", e.getMessage(), atNode), e);
    }
    
  }
  
  /** 
   * Class to throw to create internal error 
   */
  private class InternalError extends java.lang.InternalError {
    
    /**
     * This class shadows java.lang.InternalError, so "new InternalError(msg, node)" in this file
     * builds this one, with line and column in front of the message.
     */
    public InternalError (String msg, Node atNode) {
      super (getSourceLineNum (atNode) + ":" + getColNum (atNode) + ": " + msg);
    }
    
  }

  /**
   * A stack frame
   */
  private class Frame<StackElement> {
    /** the source stack */
    Stack<StackElement> stack;
    /** frame position on the source stack */
    int pos;
    
    /**
     * A frame records the stack size at creation. Elements pushed before it are never touched.
     */
    public Frame (Stack<StackElement> stack) {
      this.stack = stack;
      this.pos = stack.size ();
    }
    
    /**
     * Returns everything pushed since the frame was made, oldest first, and truncates the stack
     * back to the recorded size. peek copies the same elements and leaves them in place.
     */
    public Stack<StackElement> pop () {
      Stack<StackElement> res = new Stack<StackElement> ();
      res.addAll (stack.subList (pos, stack.size()));
      stack.setSize (pos);
      return res;
    }

    public Stack<StackElement> peek () {
      Stack<StackElement> res = new Stack<StackElement> ();
      res.addAll (stack.subList (pos, stack.size()));
      return res;
    }
    
  }
    
  /**
   * create a new frame in the symbol stack
   * (used with C block, between '{' and '}')
   */
  private void pushSymFrame () {
    currentFrame = new HashMap<String,Statement>();
    symMapFrames.push (currentFrame);
  }
  
  /**
   * pop a from the symbol stack.
   */
  private void popSymFrame () {
    symMapFrames.pop ();
    // new top frame
    currentFrame = symMapFrames.isEmpty () ? null : symMapFrames.peek();
  }

  /**
   * same as putSymbol, but need cast.
   */
  private CVariable putVariableSymbol (String name, CVariable var, Node atNode, boolean check) {
    return (CVariable) putSymbol (name, var, atNode, check, false, false);
  }
  
  /**
   * same as putSymbol, but need cast.
   */
  private CVariable putVariableSymbol (String name, CVariable var, Node atNode, boolean check, boolean predefAllowed, boolean hasInitValue) {
    return (CVariable) putSymbol (name, var, atNode, check, predefAllowed, hasInitValue);
  }
  
  /**
   * same as putSymbol, but need cast.
   */
  private CTypeDefinition<CType> putTypeDefSymbol (String name, CTypeDefinition<?> td, Node atNode, boolean check) {
    return (CTypeDefinition)putSymbol (name, td, atNode, check, false, false);
  }
  
  /**
   * Push the given symbol into the symbol map of the current frame.
   * Returns the symbol actually registered (the previous one may be kept
   * when redefinition checking is enabled).
   */
  private Statement putSymbol (String name, Statement s, Node atNode, boolean check, boolean predefAllowed, boolean hasInitValue) {
    Statement res = s;
    // set current source info.
    if (atNode != null)
      setSourceInfo (s, atNode);
    
    Statement old = currentFrame.get (name);
    // Redefinition rules apply only to a name already in the current frame, and only when both
    // check and enableCheckRedef are set. A name from an outer frame is shadowed without checks.
    // With checks off, the new symbol simply replaces the old one.
    if (old != null && check && enableCheckRedef) {
      
      if (old instanceof CVariable && s instanceof Variable && predefAllowed) {
        // variable redefinition (only compatible functions or extern allowed)
        
        CVariable oldVar = (CVariable)old;
        CVariable var = (CVariable)s;
        
        if (! oldVar.getType().isCompatibleWith (var.getType())) {
          // incompatible redef'
          String msg = "variable '" + name + "' redefined with different type\n";
          SourceInfo si = oldVar.getSourceInfo();
          if (si != null)
            msg += "previous declaration was here: " + getSourceString (atNode, si);
          throw new ParseError (atNode, msg);
        }

        // check if no multiple definitions
        if (oldVar instanceof Function) {
          
          // check functions definitions and declaration issues
          FunctionDefinition<?> oldFd = (FunctionDefinition<?>) oldVar.getDeclaration ();
          
          // Functions may have at most one body. If the old entry has a body, it stays registered
          // and the new declaration points to it as main declaration. Otherwise the old
          // declaration points to the new one.
          if (oldFd.getFuncBlock (false) != null && hasInitValue) {
            // definition already defined
            String msg = "redefinition of '" + name + "'\n";
            SourceInfo si = oldVar.getSourceInfo();
            if (si != null)
              msg += "previous declaration was here: " + getSourceString (atNode, si);
            throw new ParseError (atNode, msg);
          }
          
          // replace old declaration (or definition) by new one (never discard)
          if (oldFd.getFuncBlock (false) != null) {
            // old is definition, don't replace
            // don't discard any definition, but delete the declaration
            var.getDeclaration ().setMainDeclaration (oldVar.getDeclaration ());
            
            // don't register the declaration
            res = old;
          } else {
            oldVar.getDeclaration ().setMainDeclaration (var.getDeclaration());
          }

        } else {

          // check non function issues
          if (! oldVar.getDeclaration ().hasStorageSpecifier ("static") && var.getDeclaration ().hasStorageSpecifier ("static"))
            throw new ParseError (atNode, "static declaration of '" + name + "' follows non-static declaration");
          if (oldVar.getDeclaration ().hasStorageSpecifier ("static") && ! var.getDeclaration ().hasStorageSpecifier ("static"))
            throw new ParseError (atNode, "non-static declaration of '" + name + "' follows static declaration");
          
          // replace old declaration (or definition) by new one (never discard)
          if (oldVar.getInitValue() != null && hasInitValue) {
            // definition already defined
            String msg = "redefinition of '" + name + "'\n";
            SourceInfo si = oldVar.getSourceInfo();
            if (si != null)
              msg += "previous declaration was here: " + getSourceString (atNode, si);
            throw new ParseError (atNode, msg);
          }

          // Variables follow the same rule, with the initializer standing for the body. "int x;
          // int x = 1;" links both declarations, and "int x = 1; int x;" keeps the first. Mixing
          // static and non-static is rejected above.
          if (oldVar.getInitValue () != null) {
            // old is definition, don't replace
            // don't discard any definition, but delete the declaration
            var.getDeclaration ().setMainDeclaration (oldVar.getDeclaration ());
            // not registered
            res = old;
          } else {
            oldVar.getDeclaration ().setMainDeclaration (var.getDeclaration());
          }

        }
        
      } else if (old instanceof TypeDef && s instanceof TypeDef) {
        // typedef redefinition (only compatible types allowed)

        TypeDef<?> oldTypeDef = (TypeDef)old;
        TypeDef<?> newTypeDef = (TypeDef)s;

        // A typedef may be repeated only with a compatible referenced type. The earlier TypeDef
        // stays registered.
        if (! oldTypeDef.getReferencedType().isCompatibleWith (newTypeDef.getReferencedType()))
          throw new ParseError (atNode, "conflicting types for '" + oldTypeDef.getName() + "'");
        
        // don't register
        res = old;

      } else {
        // incompatible types ...
        String msg = "symbol '" + name + "' is already defined\n";
        throw new ParseError (atNode, msg);
      }
    }

    // now register ...
    
    currentFrame.put (name, res);

    // Callers must use this return value, which is the earlier symbol whenever that one was kept.
    return res;
  }
  
  /** retrieve a symbol */
  private Statement getSymbol (String name) {
    // Frames are searched innermost first, so an inner declaration hides an outer one.
    for (int i = symMapFrames.size() - 1 ; i >= 0 ; i--) {
      Statement s = symMapFrames.get (i).get (name);
      if (s != null)
        return s;
    }
    return null;
  }
  
  /** remove a type from symbol table (use it with care) */
  private Statement removeSymbol (String name) {
    // Only the current frame is affected; outer bindings of the name stay.
    return currentFrame.remove (name);
  }

  /** replace a type from symbol table (use it with care) */
  private void replaceSymbol (String name, Statement s) {
    currentFrame.put (name, s);
  }
  
  /**
   * Retrieve a StructT given it's name.
   * @param name name of the struct (for example foo for "struct foo")
   * @return the structure type, or null if undefined yet.
   */
  private StructT getStructT( String name, Node atNode) {
    try {
      // Tags share the symbol table with ordinary names under a "struct ", "union " or "enum "
      // prefix. "struct foo" and a variable "foo" therefore do not collide.
      StructTDeclaration td = (StructTDeclaration) getTypeDef ("struct " + name, atNode, false);
      if (td == null)
        return null;
      return td.newType ();
    } catch (ClassCastException e) {
      throw new Error ("'" + name + "' defined as wrong kind of tag");
    }
  }
  
  /** Retrieve an EnumT given it's name. */
  private EnumT getEnumT( String name, Node atNode) {
    try {
      CTypeDefinition<?> td = getTypeDef ("enum " + name, atNode, false);
      // An unknown enum tag yields a fresh EnumT that is not registered.
      if (td == null) {
        // create a dummy one
        return new EnumT (name);
      }
      return (EnumT) td.getType();
    } catch (ClassCastException e) {
      throw new Error ("'" + name + "' defined as wrong kind of tag");
    }
  }
  
  /** Retrieve an UnionT given it's name. */
  private UnionT getUnionT( String name, Node atNode) {
    try {
      UnionTDeclaration td = (UnionTDeclaration)getTypeDef ("union " + name, atNode, false);
      if (td == null)
        return null;
      return td.newType ();
    } catch (ClassCastException e) {
      throw new Error ("'" + name + "' defined as wrong kind of tag");
    }
  }
  
  /**
   * retrieve a typdef given it's name
   * @param name name of the typedef
   * @param atNode The node in the parass tree (can be null), used to get error message
   * @param check is null checking to do
   * @return the type definition, or null if unknown and check is false
   */
  private CTypeDefinition<?> getTypeDef (String name, Node atNode, boolean check) {
    Statement s = getSymbol (name);
    try {
      CTypeDefinition<?> td = (CTypeDefinition)s;
      if (check && td == null)
        throw new ParseError (atNode, "unknown type '" + name + "'");
      return td;
    } catch (ClassCastException e) {
      throw new Error ("'" + name + "' is not a type symbol");
    }
  }
  
  /**
   * @param name name of the variable to retrieve
   */
  private CVariable getVariable (String name, Node atNode, boolean isaFunction) {
    try {
      CVariable var = (CVariable) getSymbol (name);
      if (var != null)
        return var;
      if (isaFunction) {
        printMsg ("warning", "implicit declaration of function '" + name, atNode);
        return VoidT.t().newFunctionT().newVar (name);
      }
      printMsg ("warning", "undefined variable '" + name + "', assuming int", atNode);
      return IntT.t().newVar (name);
    } catch (ClassCastException e) {
      throw new Error ("'" + name + "' is not a variable symbol");
    }
  }
  
  /**
   * Get an expression representing the defined symbol with given name
   * @param name name of the variable to retrieve
   */
  private CExpression<?> getIdExpression (String name, Node atNode, boolean isaFunction) {
    Statement s = getSymbol (name);
    CExpression<?> expr = null;
    
    // Listeners are asked in order, and the first non-null expression wins. Otherwise an implicit
    // void function or an int variable is made with a warning. It is not registered, so each use
    // warns again.
    if (s == null) { // undefined symbol
      try {
        // ask all parsing listener until one of these return an expression
        // for this undeclared symbol
        for (ParsingListener listener : listeners) {
          expr = listener.undefinedVariableSymbol (name);
          if (expr != null)
            break;
        }
      } catch (Exception e) {
        throw new ParseError (atNode, e);
      }
      // all listeners didn't returned any expression
      if (expr == null) {
        if (isaFunction) {
          printMsg ("warning", "implicit declaration of function '" + name, atNode);
          return VoidT.t().newFunctionT().newVar (name).getExpression ();
        } else {
          printMsg ("warning", "undefined variable '" + name + "', assuming int", atNode);
          return IntT.t().newVar (name).getExpression ();
        }
      } else {
        return expr;
      }
    } if (s instanceof CVariable) {
      return ((CVariable)s).getExpression();
    } else if (s instanceof EnumC) {
      return (EnumC)s;
    }
    throw new Error ("'" + name + "' is not a variable symbol");
  }

  /** used in declarative languages statement to get next element */
  private class InitVarInfo {
    
    int index = 0;
    
    CVariable var;
    
    public InitVarInfo (CVariable var) {
      this.var = var;
    }
    
    /**
     * get next element
     */
    CVariable nextElement (Node atNode) {
      CVariable element = null;
      if (var instanceof Array) {
        element = ((Array)var).getElement (index, true);
      } else if (var instanceof Struct) {
        // Past the last field, the struct or union returns null, which produces the "excess
        // elements" errors. Arrays get no such check here.
        element = ((Struct)var).getField (index);
        if (element == null) {
          throw new ParseError (atNode, "excess elements in struct initializer");
        }
      } else if (var instanceof Union) {
        element = ((Union)var).getField (index);
        if (element == null) {
          throw new ParseError (atNode, "excess elements in union initializer");
        }
      } else {
        throw new ParseError (atNode, "subscripted value is neither array nor pointer");
      }
      
      // The index advances on every call, designated items included.
      index++;
      return element;
    }
    
  }
  
  /**
   * Set the currentType variable, raise an error if already set
   */
  private void setCurrentType (CType type, Node atNode) {
    // A null type clears the current one without error. CST_TypeSpecifier relies on this to let a
    // later word replace an earlier one.
    if (type == null) {
      currentType = null;
      return;
    }
    if (currentType != null)
      throw new ParseError (atNode, "two or more data types in declaration specifiers");
    currentType = type;
    setSourceInfo (type, atNode);
  }

  /** add a set of type qualifiers */
  private void addTypeQualifiers (CType type, Set<String> quals) {
    for (String qual : quals)
      ((CBasicType<?>)type).addQualifier (qual);
  }

  /** add a set of type qualifiers */
  private void addTypeQualifiers (PointerT<?> p, Set<String> quals) {
    for (String qual : quals)
      p.addQualifier (qual);
  }

  /** add a set of type specifiers */
  private void addTypeSpecifiers (CType type, Set<String> specs, Node atNode) {
    for (String typeSpec : specs) {
      for (String otherSpec : specs) {
        // Set elements are distinct, so the identity test only skips pairing an entry with itself.
        // Both orders of every pair are checked.
        if (typeSpec == otherSpec)
          continue;
        Set<String> s = typeSpecIncompatibility.get (typeSpec);
        if (s != null && s.contains (otherSpec))
          throw new ParseError (atNode, "both '" + typeSpec + "' and '" + otherSpec + "' in declaration specifiers");
      }
      // Base type names are already represented by currentType; only signedness words remain to
      // apply. Any other word is an internal error.
      if (dataTypes.contains (typeSpec))
        // data types already added
        continue;
      if (UNSIGNED.equals (typeSpec))
        ((CPrimitiveType)type).addSpecifier (UNSIGNED);
      else if (typeSpec.equals (SIGNED))
        ((CPrimitiveType)type).addSpecifier (SIGNED);
      else
        throw new InternalError ("Bad type specifier " + typeSpec + "...", atNode);
    }
  }
  
  private void sanityCheck () {
    if (!typeSpecifierSetStack.isEmpty()
        || !varStack.isEmpty()
        || !typeStack.isEmpty()
        || !storageSpecifierSetStack.isEmpty()
        || !typeQualifierSetStack.isEmpty()
        || symMapFrames.isEmpty()) {
    }
  }
  
  /** 
   * Add each found storage specifier to the CVariableDeclaration 
   * 
   * @param atNode the node in the parser tree, used for error msg
   */
  private void addStorageSpec (CVariableDeclaration<?> vd, Set<String> storeSpecs, Node atNode) {
    for (String storeSpec : storeSpecs) {
      if ("inline".equals (storeSpec) || storeSpec.equals ("__inline") || storeSpec.equals ("__inline__")) {
        if (vd instanceof FunctionDefinition)
          ((Function<?>)vd.getVar()).setInline (true);
        else {
          throw new ParseError (atNode, "variable '" + vd.getName() + "' declared 'inline' but is not a function");
        }
      } else {
        vd.addStorageSpecifier (storeSpec);
      }
    }
  }
  
  /** attributs being analysed */
  String getAttributes () {
    String atts = null;
    // Popping yields the newest attribute first, so each one is put in front: a stack holding "a"
    // then "b" gives "a, b". A null entry stops the collection.
    while (! attributesStack.isEmpty()) {
      String att = attributesStack.pop ();
      if (att == null)
        break;
      if (atts == null)
        atts = att;
      else
        atts = att + ", " + atts;
    }
    return atts;
  }
  
  /** add attributes to var declaration */
  private String addAttributes (CVariableDeclaration<?> vd) {
    String atts = getAttributes ();
    vd.setAttribute (atts);
    return atts;
  }
  
  /** add attributes to a C type */
  private void addAttributes (CType t) {
    t.setAttribute (getAttributes ());
  }
  
  private int getColNum (Node n) {
    Integer i = nodeCols.get (n);
    if (i == null)
      return -1;
    return i.intValue ();
  }
  
  private int getLineNum (Node n) {
    Integer i = nodeLines.get (n);
    if (i == null)
      return -1;
    return i.intValue ();
  }
  
  /** Last information formated like this <linenum> "source_name" [annotation] */
  private List<SourceInfo> sourceInfos = new ArrayList<SourceInfo>();
  
  /**
   * Returns the last associated source info if any, else returns null
   */
  private SourceInfo getLastSourceInfo () {
    if (sourceInfos.isEmpty())
      return null;
    return sourceInfos.get (sourceInfos.size () - 1);
  }

  /** goto statements of the current function, by label name */
  private Map<String,List<GotoStatement>> gotoMap;
  
  String getSourceString (Node atNode, SourceInfo si) {
    return getSourceFileName() + ":" + getSourceLineNum (atNode, si) + ":" + getColNum (atNode);
  }
  
  int getSourceLineNum (Node atNode) {
    return getSourceLineNum (atNode, getLastSourceInfo());
  }

  int getSourceLineNum (Node atNode, SourceInfo si) {
    int lineNum = getLineNum(atNode);
    // Maps a raw token line back to the line named by the last line marker. Example: with
    // atLineNum 41 and linenum 10, a node on raw line 45 reports 45 - (41 - 10) = 14. Without a
    // marker the raw line is returned, and -1 if the node never got a line.
    if (si != null)
      lineNum -= (si.atLineNum - si.linenum);
    return lineNum;
  }
  
  String getSourceFileName () {
    if (getLastSourceInfo() != null) {
      return getLastSourceInfo().fileName;
    }
    return source != null ? source + ":" : "";
  }
  
  /** used at function definition, keep track of parameter names declared */
  private List<String> identifierList = null;
  /** same, this time declared */
  private Map<String,CVariableDeclaration<?>> identifierMap = null;
  
  /** recognize an id expression as a function call by setting this to true */
  private boolean isaFunctionCall;
    
  // Used to give a name to unnamed struct field
  private int unnamedFieldSN = 0;
  // Used to give a name to unnamed enum
  private static int unnamedEnumSN = 0;

  private BuiltinScope builtinScope = new BuiltinScope ();
  
  /** used to couple directives with declarations */
  private List<String> directives = new ArrayList<String> ();
  
  /** type definitions to be pushed before the next statement */
  private List<CTypeDefinition<?>> insertedTypeDef = new ArrayList<CTypeDefinition<?>> ();
  
  /** indicate that we are actually parsing an external declaration */
  private boolean isExternalDeclaration;
  
  /** set of parentetized expressions */
  private Set<CExpression<?>> parenthesizedExpressions = new HashSet<CExpression<?>>();
  
  /** readed line for beginning (first line number) */
  private int beginLine = 1;
  
  /** last doc parsed */
  private String lastDoc = null;
  
  /** get and return (erasing internal state) last read doc comment */
  private String getDoc () {
    String doc = lastDoc;
    lastDoc = null;
    return doc;
  }
  
  /**
   * add a built-in type definition to list of symbols
   */
  void addBuiltinTypeDef (String name, CType type) {
    // The parser is told the name is a type so later tokens with it parse as type names. The
    // typedef is tagged with the builtin scope.
    parser.addType (name);
    TypeDef<?> typedef = type.setTypeDefName (name);
    putTypeDefSymbol (name, typedef, null, false);
    typedef.setScope (builtinScope);
  }
  
  /** add a built-in variable to list of symbols */
  void addBuiltinVariable (String name, CType type) {
    CVariable var = type.newVar (name);
    putVariableSymbol (name, var, null, false);
    var.setScope (builtinScope);
  }

  private void addBuiltins () {
    addBuiltinVariable ("__FUNCTION__", CharT.t().newPointerT ());
    
    addBuiltinTypeDef ("__builtin_va_list", IntT.t ());
    addBuiltinTypeDef ("_Bool", IntT.t ());
    addBuiltinTypeDef ("_Float32", FloatT.t ());
    addBuiltinTypeDef ("_Float32x", DoubleT.t ());
    addBuiltinTypeDef ("_Float64", DoubleT.t ());
    addBuiltinTypeDef ("_Float64x", LongDoubleT.t ());
    addBuiltinTypeDef ("_Float128", LongDoubleT.t ());
    
    addBuiltinVariable ("__builtin_va_start",
        new FunctionT (
            VoidT.t(), 
            new CVariableDeclaration[] {
              VoidT.t().newPointerT ().newVar ("ap").getDeclaration (),
              VoidT.t().newPointerT ().newVar ("last").getDeclaration ()
            }));
    addBuiltinVariable ("__builtin_va_end",
        new FunctionT (
            VoidT.t(), 
            new CVariableDeclaration[] {
              VoidT.t().newPointerT ().newVar ("ap").getDeclaration ()
            }));
    addBuiltinVariable ("__builtin_expect",
        new FunctionT (
            LongT.t(), 
            new CVariableDeclaration[] {
              LongT.t().newVar ("exp").getDeclaration (),
              LongT.t().newVar ("val").getDeclaration ()
            }));
    addBuiltinVariable ("__builtin_constant_p",
        new FunctionT (
            IntT.t(), 
            new CVariableDeclaration[] {
              IntT.t().newVar ("exp").getDeclaration ()
            }));
  }
  
  /**
   * is in a type definition
   */
  private boolean isInTypeDef () {
    if (! isTypedefStack.empty ())
      return isTypedefStack.peek().booleanValue ();
    return false;
  }

  /** 
   *  C predeclaration is declaration of a struct or a union without body 
   */
  private boolean isPredeclaration (CDeclaration<?> d) {
    return (d instanceof StructTPredeclaration)
      || (d instanceof UnionTPredeclaration);
  }
  
  /** 
   * Put the symbol of the given declaration in the symbol table
   * (predeclarations are not recorded)
   */
  private void addDeclaration (CDeclaration<?> d) {

    if (d instanceof CVariableDeclaration) {
      
      CVariable v = ((CVariableDeclaration)d).getVar ();
      putVariableSymbol (v.getLocalName(), v, null, false);
      
    } else if (d instanceof CTypeDefinition) {
      
      if (isPredeclaration (d))
        // dont' record struct or union predeclaration
        return;
      
      CTypeDefinition<?> td = (CTypeDefinition<?>) d;
      putTypeDefSymbol (td.getName(), td, null, false);
      parser.addType (td.getName ());
      CType t = td.getType ();
      // The constants of a declared enum are registered too, so they resolve as identifiers.
      if (t instanceof EnumT) {
        EnumT et = (EnumT) t;
        for (EnumC ec : et.getBlock())
          // add global enum const to enum symbols
          putSymbol (ec.name, ec, null, false, false, false);
      }
      
    } else {
      
      System.err.println("warning: trying to add not declaration statement");
      
    }
  }
  
  /**
   * add and declare a list of declarations
   */
  public <ElementClass extends Statement> void addDeclarations (Collection<ElementClass> c) {
    // list of declarations, add symbol frame if necessary
    // add (do declare to) all symbols into this table
   
    if (symMapFrames.size () == 0)
      pushSymFrame ();
    
    // Declarations added here go to the global frame; no block frame may be open.
    assert (symMapFrames.size () == 1);
  
    for (Statement s : c) {
  
      if (s instanceof CDeclaration)
        addDeclaration ((CDeclaration)s);
      
    }
    
  }
  
  /**
   * Used in error messages, generate a string from element
   */
  String statementToString (CStatement s) {
    StringBufferCodeGenWriter sb = new StringBufferCodeGenWriter ();
    CGenerator gen = new CGenerator (sb);
    // Line markers are turned off so that error messages show only the code text.
    gen.setOutputSourceLineInfo (false);
    s.accept (gen);
    return sb.toString();
  }

  /** push a statement */
  void pushStatement (CStatement s) {
    if (s == null)
      throw new InternalError ("push null statement", null);
    // Type definitions queued in insertedTypeDef are pushed before s, in queue order.
    while (! insertedTypeDef.isEmpty ())
      // keep track of order in C source
      statementStack.push (insertedTypeDef.remove (0));
    statementStack.push (s);
  }
  
  //   ///////////////////////////////////////////////
  //     ///// C Grammar
  //   ///////////////////////////////////////////////
  
  /**
   * abstract declarator
   */
  public Object visit (CST_AbstractDeclarator n, Object argu) {
    return super.visit (n,argu);
    
  }
  
  /** Get operator node in the given optional operator */
  private NodeToken getOperatorNode (NodeOptional n) {
    NodeSequence ns = (NodeSequence) n.node;
    Node node = ns.elementAt (0);
    if (node instanceof NodeChoice)
      return (NodeToken) ((NodeChoice)node).choice;
    else if (node instanceof NodeToken)
      return (NodeToken) node;
    else
      throw new InternalError ("unexpected node type for operator", n);
  }

  /** get operator string from the optional node */
  private String getOperator (NodeOptional n) {
    return getOperatorNode (n).tokenImage;
  }
  
  /**
   * utility used in many methods dealing with binary expressions
   */
  private void pushBinaryExpression (NodeOptional n) {
    if (! n.present())
      return;
     
    CExpression<?> expr2 = popExpression ();
    CExpression<?> expr1 = popExpression ();
    
    String op = getOperator (n);
    
    // keep parenthesis
    CExpression expr = null;
    // remove() both tests and clears the mark that CST_PrimaryExpression puts on a parenthesised
    // binary operand. So "a - (b - c)" keeps its grouping, and a mark is honoured only once.
    if (expr2 instanceof CBinaryExpression && ! parenthesizedExpressions.remove (expr2)) {
      
      CBinaryExpression<?> bExpr2 = (CBinaryExpression)expr2;
      if (bExpr2.getPrecedence (op) == 0) {
        
        // same priority, so go "inland" (left to right associativity)
        while (bExpr2.getLeftOperand() instanceof CBinaryExpression && ((CBinaryExpression<?>) bExpr2.getLeftOperand()).getPrecedence (op) == 0 && ! parenthesizedExpressions.contains (bExpr2.getLeftOperand()))
          bExpr2 = (CBinaryExpression<?>) bExpr2.getLeftOperand();
        CExpression<?> expr3 = bExpr2.getLeftOperand();
        
        // Example: the grammar hands over "a - b - c" as expr1 = a and expr2 = (b - c). Because
        // both operators have the same priority, a is folded into the leftmost operand of the
        // same-priority chain in expr2, giving ((a - b) - c).
        expr = new CBinaryExpression (getOperator (n), expr1, expr3);
        bExpr2.setLeftOperand (expr);
        // store pre-analysed expr2 for leftmost depth.
        expr = expr2;
        
      }
    }
    
    if (expr == null)
      expr = new CBinaryExpression (getOperator (n), expr1, expr2);
    pushExpression (getOperatorNode (n), expr);
  }
  
  /** Not handled feature */
  private void notHandled (String what, Node n)  {
    throw new InternalError ("'" + what + "' not handled yet...", n);
  }

  /**
   * AdditiveExpression 
   */
  public Object visit (CST_AdditiveExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);
    
    super.visit (n, argu);
    
    pushBinaryExpression (n.f1);
    
    return null;
  }

  /**
   * ANDExpression
   */
  public Object visit (CST_ANDExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);
    
    super.visit (n, argu);
    
    pushBinaryExpression (n.f1);
    
    return null;
  }

  /** Used in a function call */
  public Object visit (CST_ArgumentExpressionList n, Object argu) {
    
    needsLineNum.add (n);
    
    super.visit (n, argu);

    if (n.f1.present ()) {
      // push expressions to match C source code order
      ExpressionList expr = new ExpressionList ();
      // Example: "f(a, b, c)" has two "," items in f1, so 3 expressions are popped (c, b, a). Each
      // is inserted at index 0, giving [a, b, c]. A single argument is left on the stack
      // unwrapped.
      int nbExpr = n.f1.size() + 1;
      for (int i = 0 ; i < nbExpr ; i++)
        expr.add (0, popExpression ());
      pushExpression (n, expr);
    }
    
    return null;
  }

  /** Assignment expression */
  public Object visit (CST_AssignmentExpression n, Object argu) {
    needsLineNum.add (n);
    super.visit (n, argu);
    if (n.f0.present()) {
      // has 'extended' keyword (this flag is present in C expression, to comply with source code)
      CExpression e = expressionStack.peek();
      e.setHasExtKeyword (true);
    }
    if (n.f1.which == 0) {
      
      // assignment
      String assignOp = stringStack.pop ();
      // The operator comes from CST_AssignmentOperator through stringStack, and the right side was
      // pushed last. The left side is cast to a variable expression without a check.
      CExpression<?> val = popExpression ();
      CExpression<?> lval = popExpression ();
      // TODO look for invalid lvalue type here (int foo; int bar; foo + bar = 1; syntax error but not catched)
      Assignment<?> assig = ((CVariableExpression)lval).getVar().newAssignment (assignOp, val);
      pushExpression (n, assig);
      
    }
    return null;
  }

  /** assignment operator */
  public Object visit (CST_AssignmentOperator n, Object argu) {
    
    super.visit (n, argu);
    stringStack.push (((NodeToken)n.f0.choice).tokenImage);
    
    return null;
  }

  /** C type cast expression "(" TypeName ")" */
  public Object visit (CST_CastExpression n, Object argu) {
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    // The type name's visit left the target type on the type stack and the operand on the
    // expression stack.
    if (n.f0.which == 0) {
      //                      "(" TypeName() ")" CastExpression()
      CExpression<?> expr =
        typeStack.pop ()
          .newCast (popExpression ()).getExpression();
      
      pushExpression (n, expr);
    }

    return null;
  }

  /** compound statement (between '{' and '}') */
  public Object visit (CST_CompoundStatement n, Object argu) {
    
    // Resetting the flag keeps parameter names of function types declared inside the body out of
    // the symbol table.
    isFuncDef = false;
    
    Frame<CStatement> frame = new Frame<CStatement> (statementStack);
    // start a C block, new symbol frame is pushed.
    pushSymFrame ();
    
    super.visit (n, argu);

    CBlock sb = new CBlock ();
    Stack<CStatement> stats = frame.pop ();
    StatementBlock block = sb;
    for (CStatement s : stats) {
      // A case block becomes the target for the statements that follow it in the same block, until
      // the next case block. The case blocks themselves go into the outer block.
      if (s instanceof SwitchCase.CaseBlock) {
        block = (SwitchCase.CaseBlock) s;
        sb.add (s);
      } else
        block.add (s);
    }
    // The block is pushed before its symbol frame is popped. Names declared inside the braces are
    // dropped once this visit returns.
    pushStatement (sb);
    
    // exiting compound statement(block), do pop symbol frame
    popSymFrame ();
    
    return null;
  }

  /**
   * "a ? b : c"
   */
  public Object visit (CST_ConditionalExpression n, Object argu) {
    
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    if (n.f1.present()) {
      // The three parts were pushed in source order, so they come off in reverse.
      CExpression<?> ifFalse = popExpression ();
      CExpression<?> ifTrue = popExpression ();
      CExpression<?> cond = popExpression ();
      
      pushExpression (n, new ConditionalExpr (cond, ifTrue, ifFalse));
    }
    
    return null;
    
  }

  /** Constant expression, result is stored in expressionStack, according to the expression type */
  public Object visit (CST_Constant n, Object argu) {
    
    needsLineNum.add (n);
    
    StringBuffer sb = new StringBuffer();
    super.visit (n, sb);
    
    if (n.f0.which == 3) {
      // String
      String s = sb.toString();
      
      // The buffer holds the merged literal from CST_String, with quotes and an optional leading
      // L. The quotes are stripped and the L becomes the unicode flag.
      if ("".equals (s)) {
        pushExpression (n, new CString (""));
      } else {
        boolean unicode = false;
        // check presence of "L" unicode prefix
        if (s.startsWith ("L")) {
          unicode = true;
          s = s.substring (1);
        }
        // remove '"' character
        pushExpression (n, new CString (s.substring (1, s.length() - 1), unicode));
      }
     
    } else {
    
      NodeToken nt = (NodeToken)n.f0.choice;
      String image = nt.tokenImage;
      switch (n.f0.which) {
        case 0:
          // integer number
          boolean isLong = false;
          boolean isLongLong = false;
          boolean isUnsigned = false;
          
          // Suffixes are removed from the end: up to two L or l, then U or u. Example: "10ULL"
          // loses L (long), L (long long) and U, leaving image "10" as unsigned long long. "7L"
          // gives a long with image "7".
          if (image.endsWith ("l") || image.endsWith ("L")) {
            image = image.substring (0, image.length ()-1);
            isLong = true;
          }
          if (image.endsWith ("l") || image.endsWith ("L")) {
            image = image.substring (0, image.length ()-1);
            isLongLong = true;
          }
          if (image.endsWith ("u") || image.endsWith ("U")) {
            image = image.substring (0, image.length ()-1);
            isUnsigned = true;
          }
          
          if (isLongLong) {
            if (isUnsigned)
              pushExpression (n, LongLongT.ut().newConst (image));
            else
              pushExpression (n, LongLongT.t().newConst (image));
          } else if (isLong) {
            if (isUnsigned)
              pushExpression (n, LongT.ut().newConst (image));
            else
              pushExpression (n, LongT.t().newConst (image));
          } else if (isUnsigned) {
            pushExpression (n, IntT.ut().newConst (image));
          } else {
            pushExpression (n, IntT.t().newConst (image));
          }
          break;
        case 1:
          // float number
          pushExpression (n, FloatT.t().newConst (nt.tokenImage));
          break;
        case 2:
          // char
          pushExpression (n, CharT.t().newConst (nt.tokenImage));
          break;
          
      }
      
    }
    
    return null;
  }
  
  /** Basically an extern (or not) statement, variable or function */
  public Object visit (CST_Declaration n, Object argu) {
    
    // isExternalDeclaration is true only for the outermost declaration of an external declaration.
    // The value is saved, cleared for nested declarations, handed to listeners from the saved
    // copy, and restored at the end.
    boolean isExternalDeclarationSave = isExternalDeclaration;
    // only the top level declaration is an external declaration
    isExternalDeclaration = false;
    
    needsLineNum.add (n);

    Frame<CVariable> f = new Frame<CVariable> (varStack);
    
    super.visit (n, argu);
    
    storageSpecifierSetStack.pop();
    CType type = typeStack.pop();
    
    // The flag is popped only when this declaration pushed one, that is, when it had "typedef".
    if (isInTypeDef())
      isTypedefStack.pop();
    
    if (n.f2.present()) {
      
      Stack<CVariable> vars = f.pop ();
      
      for (CVariable var : vars) {
        
        if (var == null)
          // skip null variables, anonymous decl
          continue;
        
        setSourceInfo (var.getDeclaration(), n);
        
        // associate directives
        if (! directives.isEmpty()) {
          // Directives gathered since the previous declaration go to the first non-null
          // declarator, and the list is started afresh.
          var.getDeclaration().setDirectiveList (directives);
          directives = new ArrayList<String>();
        }
        
        // The "%" mark comes from CST_InitDeclarator. The typedef takes the declarator's full
        // type: "typedef int *P;" defines P as int*.
        if (var.getLocalName().startsWith ("%")) {
          // name marked as a typedef name
          type = var.getType ();
          var.setLocalName (var.getLocalName().substring (1));
          
          // variable is actually a type definition ...
          TypeDef<?> td = new TypeDef (var.getDeclaration());
          td = (TypeDef<?>) putTypeDefSymbol (td.getName(), td, n, true);
          setSourceInfo (td, n);
          try {
            CTypeDefinition<?> typedef = td;
            setDoc (typedef);
            // Each listener receives the previous result. A null stops the chain, and the typedef
            // is not emitted even though its symbol is already registered.
            for (ParsingListener listener : listeners) {

              typedef = listener.newTypeDefinition (typedef);
              if (typedef == null)
                break;
            }
            if (typedef != null)
              pushStatement (typedef);
          } catch (Exception e) {
            throw new ParseError (n, e);
          }

        } else {
          // regular variable (not typedef)
          
          if (identifierList != null) {
            // identifier list is a list of parameter names ...
            // check if used name has a type declared
            if (! identifierList.contains (var.getLocalName())) {
              // ID is not the name of a parameter ...
              throw new ParseError (n, "declaration for parameter '" + var.getLocalName() + "' but no such parameter");
            } else {
              if (identifierMap.put (var.getLocalName(), var.getDeclaration()) != null)
                // can't have twice the same parameter name
                throw new ParseError (n, "redefinition of parameter '" + var.getLocalName() + "'");
            }
            // Old-style parameter declarations ("f(a) int a; {...}") only type the listed names.
            // They produce no statement; CST_FunctionDefinition adds them to the parameter list.
            continue;
          }

          CVariableDeclaration<?> vd = var.getDeclaration();

          setDoc (vd);
          
          // ---------------------------------------
          // check if this declaration needs to be discarded (by parsing listeners)
          
          String name = vd.getName ();
          
          // Each listener may replace the variable or return null to stop the chain. discard is
          // ORed over the listeners reached. The name is then removed from the current frame and
          // bound to the last returned variable. When that is null the name stays unbound and no
          // statement is pushed.
          boolean discard = false;
          try {
            for (ParsingListener listener : listeners) {
              var = listener.newVariableDeclaration (vd, null, false, isExternalDeclarationSave);
              discard |= listener.discardParsedDeclaration ();
              if (var == null)
                break;
            }
            removeSymbol (name);
            if (var != null) {
              // record the symbol returned by the listeners
              replaceSymbol (name, var);
              if (! discard)
                pushStatement (vd);
            }
          } catch (Exception e) {
            throw new ParseError (n, e);
          }
          // end discard
          // ---------------------------------------
          
        }
      }
      
    } else {
      // union, struct or enum type declaration (without identifier after)
      // that is, a type declaration that is not associated with a variable
      
      CTypeDefinition<?> td = type.getDeclaration ();
      
      if (type instanceof StructT) {
        StructT st = (StructT) type;
        if (st.getFieldDeclarations ().size () == 0) {
          // it is only a predeclaration (no field)
          td = new StructTPredeclaration (st);
        } else if (td == null) {
          // declare it now ...
          st.setDeclaration (new StructTDeclaration (st));
        }
      } else if (type instanceof UnionT) {
        UnionT ut = (UnionT)type;
        if (ut.getFieldDeclarations().size() == 0) {
          // same as for struct, we keep track of pre-declaration td.
          td = ((UnionTDeclaration)ut.getDeclaration()).getPredeclaration();
        } else if (td == null) {
          ut.setDeclaration (new UnionTDeclaration (ut));
        }
      } else if (type instanceof EnumT) {
        EnumT en = (EnumT)type;
        if (en.getValues ().length == 0) {
          // consider it as a predeclaration because there is no enum const
          td = ((EnumTDeclaration)en.getDeclaration()).getPredeclaration();
        }
      }

      if (td == null)
        // if nothing else get a generic declaration of the type
        td = type.getDeclaration ();
      
      if (td != null) {
        
        setSourceInfo (td, n);
        try {
          for (ParsingListener listener : listeners)
            td = listener.newTypeDefinition (td);
          setDoc (td);
          pushStatement (td);
        } catch (Exception e) {
          throw new ParseError (n, e);
        }
        
      }
    }
    
    isExternalDeclaration = isExternalDeclarationSave;
    
    return null;
  }

  /** declaration specifiers (between declaration and list of init-declarator, or function return type */
  public Object visit (CST_DeclarationSpecifiers n, Object argu) {
    
    needsLineNum.add (n);

    // new frames for the type specifiers, type qualifiers and storage specifiers
    typeSpecifierSetStack.push (new HashSet<String>());
    // The three sets pushed here are used up in different places. The specifier and qualifier sets
    // are consumed below. The storage set is consumed by the rule owning the declaration:
    // CST_Declaration, CST_ParameterDeclaration or CST_FunctionDeclarator.
    typeQualifierSetStack.push (new HashSet<String>());
    storageSpecifierSetStack.push (new HashSet<String>());

    currentType = null;
    
    n.f1.accept (this, argu);
    n.f2.accept (this, argu);

    if (currentType == null) {
      // currentType set only if type defined (type qualifiers don't define type, they act on it, ...)
      currentType = IntT.t();
    }
    
    addAttributes (currentType);
    // Example: "unsigned x" leaves currentType unset, so it becomes IntT with the unsigned
    // specifier. "unsigned float" raises "both 'unsigned' and 'float'".
    addTypeSpecifiers (currentType, typeSpecifierSetStack.pop(), n);
    addTypeQualifiers (currentType, typeQualifierSetStack.pop());

    // storage specifier is not handled here, BUT in InitDeclarator
    // to handle both var and typedef "storage specifier" 
    
    pushType (n, currentType);
    
    currentType = null;
    
    // Storage words only fill the set pushed above, and "typedef" pushes onto isTypedefStack.
    // Neither touches the type, so they can be visited after it is pushed.
    n.f0.accept (this, argu); // storage specifiers
    
    return null;
  }

  /**
   * direct abstract declarator
   */
  public Object visit (CST_DirectAbstractDeclarator n, Object argu) {
    
    needsLineNum.add(n);
    
    n.f0.accept (this, argu);
    switch (n.f0.which) {
      // The pointer on top gets a function type returning its former referenced type. int* becomes
      // a pointer to a function returning int, as in "(int (*)())".
      case 0:
        // the referenced type of the pointer becomes a function type
        PointerT<?> t = (PointerT<?>) typeStack.peek ();
        ((PointerT) t).setReferencedType (t.getReferencedType ().newFunctionT ());
        break;
      case 1:
        NodeSequence ns = (NodeSequence)n.f0.choice;
        boolean hasDefinedSize = ((NodeOptional)ns.elementAt (1)).present();
        // [ AssignmentExpression() ] (already accepted, size is on the expression stack)
        if (hasDefinedSize) {
          pushType (n, typeStack.pop().newArrayT (expressionStack.pop()));
        } else {
          pushType (n, typeStack.pop().newArrayT (ArrayT.UNDEFINED_SIZE));
        }
        break;
      case 2:
        notHandled ("???", n);
        break;
      default:
        throw new InternalError ("", n);
    }
    
    n.f1.accept (this, argu);
    
    
    return null;
  }

  /**
   * direct declarator: identifier or nested declarator, followed by
   * array or function chunks
   */
  public Object visit (CST_DirectDeclarator n, Object argu) {

    needsLineNum.add (n);
    
    if (n.f0.which == 0)
      n.f0.accept (this, argu);

    // For each chunk of direct declarator, push the corresponding type on 
    // type stack.
    for ( int i = n.f1.nodes.size () - 1; i >= 0 ; i-- ) {
      // Chunks are applied from last to first, so the leftmost chunk ends up outermost. Example:
      // for "int a[2][3]" the "[3]" chunk turns int into int[3], then "[2]" turns that into an
      // array of 2 int[3].
      Node node = n.f1.nodes.elementAt (i);
      NodeChoice nc = (NodeChoice) node;
      needsLineNum.add (node);
      NodeSequence ns;
      switch (nc.which) {
        case 0:  
          // "[" AssignmentExpression() "]"
          
          node.accept (this, argu);
          ns = (NodeSequence)nc.choice;
          ArrayT<?> arrayT = null;
          if (((NodeOptional)ns.elementAt (1)).present()) {
            arrayT = typeStack.pop ().newArrayT (popExpression());
          } else {
            arrayT = typeStack.pop ().newArrayT (ArrayT.UNDEFINED_SIZE);
          }
          
          pushType (node, arrayT);
          
          break;
        case 1:
          // "(" IdentifierList() ")"
          
          pushType (null, typeStack.pop ().newFunctionT ());
          
          node.accept(this, argu);
          
          break;
        case 2:
          // "(" ParameterTypeList() ")"
          
          FunctionT<?> fType = typeStack.pop ().newFunctionT ();
          
          ns = (NodeSequence) nc.choice;
          
          if (! ((NodeOptional)ns.elementAt (1)).present()) {
            // parameter types list was not given (only "()", not "(void)")
            fType.getParameters().setVariableLength (true);
          }
          pushType (n, fType);
          node.accept (this, argu);
          break;
      }
    }
    
    // A plain identifier now becomes a variable of the completed type. A parenthesised inner
    // declarator is visited only here, so its pointers wrap the type built from the outer chunks.
    // For "int (*fp)(void)" the function type is made first, then a pointer to it.
    if (n.f0.which == 0) {
      
      // new variable
      String name = ((NodeToken)n.f0.choice).tokenImage;
      CType type = typeStack.peek();
      pushVariable (n, type.newVar (name));
      
    } else {
      
      n.f0.accept (this, argu);
      
    }

    return null;
  }
  
  /** enum definition or declaration */
  public Object visit( CST_Enumerator n, Object argu ) {
    
    needsLineNum.add (n);
    
    super.visit (n,argu);
    EnumT en = (EnumT) currentType;
    CExpression<?> expr = null;
    if (n.f1.present())
      expr = popExpression ();

    // An omitted value leaves expr null. The constant is registered in the current frame so
    // getIdExpression resolves it as an EnumC.
    EnumC ec = en.addVal (n.f0.tokenImage, expr);

    // add symbol
    putSymbol (ec.name, ec, n, true, false, false);
    
    return null;
  }
  
  /** enum specifier */
  public Object visit (CST_EnumSpecifier n, Object argu) {
    
    needsLineNum.add (n);
    
    n.f0.accept (this, argu);
    
    EnumT en;
    
    if (n.f2.which == 0) {
      
      NodeSequence ns = (NodeSequence)n.f2.choice;
      // Unnamed enums get a generated name. The counter is static, so names stay distinct across
      // all translator instances.
      NodeOptional no = (NodeOptional)ns.elementAt(0);
      if (no.present()) {
        String name = ((NodeToken)no.node).tokenImage;
        // create a new declaration 
        en = new EnumT (name);
        putSymbol ("enum " + name, en.getDeclaration(), n, true, false, false);
      } else {
        // enum declaration without name, create a dummy name
        en = new EnumT ("__unnamed_enum" + unnamedEnumSN++);
      }
      
    } else {
      
      //get it from current symbol map
      String name = ((NodeToken)n.f2.choice).tokenImage;
      en = getEnumT (name, n);

    }
    
    // The type is set before the body is visited, because each CST_Enumerator reads currentType to
    // add its constant.
    setCurrentType (en, n);

    n.f1.accept(this, argu);
    n.f2.accept(this, argu);
    
    return null;
  }
  
  public Object visit (CST_EqualityExpression n, Object argu) {
    if (n.f1.present())
      needsLineNum.add (n.f1);
    
    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }
  
  public Object visit (CST_ExclusiveORExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);
    
    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }
  
  /**
   * GNU C statement expression: "({" CompoundStatement() "})"
   */
  public Object visit (CST_CompoundExpression n, Object argu) {
    
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    // The block pushed by the inner CST_CompoundStatement becomes the value of the GNU statement
    // expression.
    StatementBlock s = (StatementBlock) statementStack.pop ();
    pushExpression (n, new CompoundExpression (s));
    
    return null;
  }
  
  /**
   * Expression (comma separated list of expressions)
   */
  public Object visit (CST_Expression n, Object argu) {
    
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    if (n.f1.present ()) {
      // push expressions to match C source code order
      ExpressionList expr = new ExpressionList ();
      // Same order restoration as for argument lists: n items after the first mean n + 1 pops.
      int nbExpr = n.f1.size() + 1;
      for (int i = 0 ; i < nbExpr ; i++)
        expr.add (0, popExpression ());
      pushExpression (n, expr);
    }
    
    return null;
  }
  
  /** Expression statement */
  public Object visit (CST_ExpressionStatement n, Object argu) {
    
    super.visit (n, argu);
    
    if (n.f0.present() && ! expressionStack.isEmpty()) {
      
      pushStatement (popExpression ());
      
    } else {
      
      // An empty ";" still pushes a statement, so loops, labels and if branches that pop one
      // always find it.
      statementStack.push (new VoidStatement ());
      
    }
    
    return null;
  }
  
  public Object visit (CST_FunctionDeclarator n, Object argu) {
    
    needsLineNum.add (n);
    
    // will push declaration specifiers, function name and parameter type list
    n.f0.accept(this, argu); // declaration specifiers
    n.f1.accept(this, argu); // pointer
    n.f2.accept (this, argu); // name

    String fName = n.f2.tokenImage;
    
    // create a new Function Type ...
    FunctionT<?> type;
    if (! n.f0.present()) {
      printMsg ("warning", "return type defaults to 'int'", n);
      // implicit int type
      type = IntT.t().newFunctionT ();
    } else {
      // With explicit specifiers, the return type pushed by CST_DeclarationSpecifiers is wrapped
      // into a function type. Its storage set is popped below only in that case, since no set was
      // pushed otherwise.
      type = typeStack.pop ().newFunctionT ();
    }
    
    pushType (n, type);
    n.f3.accept (this, argu); // parameters
    // Function name and specifiers
    CVariableDeclaration<?> fd = type.newDeclaration (fName);
    
    if (! directives.isEmpty()) {
      fd.setDirectiveList (directives);
      directives = new ArrayList<String>();
    }
    
    pushVariable (n, fd.getVar());
    
    if (n.f0.present()) {
      Set<String> storeSpecs = storageSpecifierSetStack.pop();
      addStorageSpec (fd, storeSpecs, n);
    }
    addAttributes (fd);
    
    n.f4.accept (this, argu); // attribute specifiers
    
    return null;
  }
  
  /** Function definition */
  public Object visit (CST_FunctionDefinition n, Object argu) {
    
    boolean isExternalDeclarationSave = isExternalDeclaration;
    // only the top level declaration is an external declaration
    isExternalDeclaration = false;

    needsLineNum.add (n);
    
    // push symbol frames of function definiton
    pushSymFrame ();
    
    // While the declarator is visited, this flag lets CST_ParameterDeclaration register the
    // parameters in the frame pushed above. The body's CST_CompoundStatement resets it.
    isFuncDef = true;
    n.f1.accept (this, argu);
    Function<?> f = (Function<?>) varStack.pop ();
    FunctionDefinition<?> fd = f.getDeclaration ();
    setSourceInfo (fd, n);
    
    // old style parameter declarations
    if (identifierList != null) {
      
      // for each id find its declaration
      for (String id : identifierList) {
        
        CVariableDeclaration<?> vd = identifierMap.get (id);
        if (vd == null) {
          printMsg ("warning", "type of '" + id + "', defaults to int", n);
          // implicit int type
          vd = IntT.t().newVar (id).getDeclaration ();
        }
        
        // Parameters are added in the order of the identifier list, not of their declarations. A
        // listed name without a declaration defaults to int with a warning.
        f.getType().getParameters().add (vd);
      }
      
      identifierList = null;
      identifierMap = null;
    }

    String name = fd.getName ();
    try {
      for (ParsingListener listener : listeners) {
        // A listener may replace the function or return null to stop the chain.
        f = (Function) listener.newVariableDeclaration (fd, null, true, isExternalDeclarationSave);
        if (f == null)
          break;
      }
    } catch (Exception e) {
      throw new ParseError (n, e);
    }

    // register the function in the enclosing frame, not in its own scope
    currentFrame = symMapFrames.get (symMapFrames.size () - 2);
    // putSymbol writes into currentFrame. It is pointed at the frame below the parameter frame for
    // this one call, then restored right after.
    f = (Function) putVariableSymbol (fd.getName(), f, n, true, true, true);
    currentFrame = symMapFrames.peek ();

    // gotoMap is rebuilt for each function, so labels are local to one function.
    gotoMap = new HashMap<String,List<GotoStatement>>();
    
    // notify entry in function
    try {
      for (ParsingListener listener : listeners)
        listener.enterFunctionBlock (fd);
    } catch (Exception e) {
      throw new ParseError (n, e);
    }

    n.f2.accept (this, argu); // compound statement
    
    try {
      for (ParsingListener listener : listeners)
        listener.exitFunctionBlock (fd);
    } catch (Exception e) {
      throw new ParseError (n, e);
    }
    
    // set function content
    fd.getFuncBlock (true).addAll ((StatementBlock) statementStack.pop ());

    // register function declaration
    setDoc (fd);
    if (fd != null)
      pushStatement (fd);

    popSymFrame ();
    
    // After the body, a name whose first goto still has no label was jumped to but never defined.
    for (Map.Entry<String,List<GotoStatement>> entry : gotoMap.entrySet ()) {
      if (entry.getValue ().get (0).getLabel () == null) {
        throw new ParseError (n, "label '" + entry.getKey () + "' used but not defined");
      }
    }
    
    isExternalDeclaration = isExternalDeclarationSave;
    
    return null;
  }
  
  private void setDoc (CDeclaration<?> decl) {
    if (decl != null) {
      decl.setDoc (getDoc());
    }
  }
  
  /**
   * record a new source info read from a line marker
   */
  private void newSourceInfo (NodeToken n, String sourceInfo) {
    // The recorded line is the one after the marker token. It is paired with the line number the
    // marker names, so the next line counts as that number.
    sourceInfos.add(SourceInfo.createSourceInfo(sourceInfo, getLineNum(n) + 1));
  }
  
  /**
   * set the source info of the given statement from the position of the given node
   * 
   * @param s
   * @param n
   * @see #sourceInfoMap
   */
  private void setSourceInfo (Statement s, Node n) {
    // A node that never got a token position has no source info, and the statement keeps what it
    // had.
    SourceInfo si = sourceInfoMap.get (n);
    if (si == null)
      return;
    int atLine = getLineNum (n);
    // The same mapping as getSourceLineNum, using the marker that was current when the
    // node's first token was read. Example: atLineNum 41, linenum 10 and a node on line 45 give
    // line 14. The column is always 0.
    s.setSourceInfo (new SourceInfo (si.fileName, si.linenum + (atLine - si.atLineNum), 0));
  }
  
  /**
   * Identifier list (old style parameter list)
   */
  public Object visit (CST_IdentifierList n, Object argu) {
    super.visit (n, argu);
    
    identifierList = new Vector<String>(1 + n.f1.size ());
    
    // Identifier
    identifierList.add (n.f0.tokenImage);
    for (Node node : n.f1.nodes) {
      identifierList.add (((NodeToken)((NodeSequence)node).elementAt (1)).tokenImage);
    }

    identifierMap = new HashMap<String,CVariableDeclaration<?>>();
    
    return null;
  }

  public Object visit (CST_InclusiveORExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);
    
    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }

  /**
   * designated field initializer
   */
  public Object visit (CST_FieldInitializer n, Object argu) {
    
    needsLineNum.add (n);
    
    n.f0.accept (this, argu); // field designator

    // For a designated item, the entry pushed positionally for it is dropped and the field is
    // looked up by name in the enclosing variable. That variable's position counter has still
    // moved by one.
    initVarInfoStack.pop();

    CVariable v = initVarInfoStack.peek ().var;
    
    // In the ".name" form the identifier is at position 1; in the other form it is at position 0.
    String fieldName = n.f0.which == 0
      ? ((NodeToken)((NodeSequence)n.f0.choice).elementAt (1)).tokenImage
      : ((NodeToken)((NodeSequence)n.f0.choice).elementAt (0)).tokenImage;
  
    if (v instanceof StructOrUnion) {
      
      StructOrUnion<?,?,?,?> s = (StructOrUnion<?,?,?,?>) v;
      v = s.getField (fieldName);
      if (v == null)
        throw new ParseError (n, "unknown field '" + fieldName + "' specified in initializer'");

      if (n.f1.which == 0) {
        // Expression
        n.f1.accept (this, argu);
        v.setInitValue (popExpression ());
      } else {
        // we store next level deep variable to be init
        initVarInfoStack.push (new InitVarInfo (v));
        n.f1.accept (this, argu);
      }
      
    } else {
      throw new ParseError (n, "field name '" + fieldName + "' not in record or union initializer");
    }
    
    return null;
  }

  /** initializer */
  public Object visit (CST_Initializer n, Object argu) {
    
    needsLineNum.add (n);
    super.visit (n, argu);
    
    // Only a plain expression ends the recursion here. A braced list has already used up its entry
    // in CST_InitializerList.
    if (n.f0.which == 1) {
      // Expression (end of recursion)
      CExpression<?> expr = popExpression ();
      // get var from the top of var init stack
      initVarInfoStack.pop().var.setInitValue (expr);
    }
    
    return null;
  }
  
  /** initializer list */
  public Object visit (CST_InitializerList n, Object argu) {
    
    needsLineNum.add (n);
    
    // there are multiple possible structure:
    // - int foo[] = { 1, 2, 3 };
    // - struct ... foo = { 1, 2, 3, 4, }; // field separated by commas
    // - struct ... foo = { .a = 1, .b = 2}; // field assigned '=' and separated by commas

    // first element
    CVariable element = initVarInfoStack.peek().nextElement (n);
    // Example for "int a[] = {1, 2}": the stack holds a's info. The list takes a[0] and pushes its
    // info, and the first initializer pops it after storing 1. The same happens for a[1]. The last
    // pop below then removes a's own info.
    initVarInfoStack.push (new InitVarInfo (element));
    n.f0.accept (this, argu);
    
    for (Node node : n.f1.nodes) {
      
      element = initVarInfoStack.peek().nextElement (n);
      // a new initializer: new level deep
      initVarInfoStack.push (new InitVarInfo (element));

      node.accept (this, new InitVarInfo (element));
    }
    
    // restore init var info
    initVarInfoStack.pop ();
    
    return null;
  }

  /**
   * get the body block of an iteration statement
   */
  private CBlock getIterationBlock (Frame<CStatement> f) {
    
    // Only the last statement pushed inside the frame is used. A CBlock body is taken as is; any
    // other statement is wrapped in a new block.
    Stack<CStatement> stack = f.pop ();
    CBlock blk = null;
    if (stack.isEmpty())
      blk = new CBlock ();
    else {
      
      CStatement s = stack.pop (); 
      
      if (s instanceof CBlock) {
        blk = (CBlock) s;
      } else {
        blk = new CBlock();
        blk.add (s);
      }
    }
    return blk;
  }
  
  public Object visit (CST_ForStatement n, Object argu) {
    
    needsLineNum.add (n);
    
    n.f0.accept (this, argu);
    n.f1.accept (this, argu);
    n.f2.accept (this, argu);
    // Each optional part is popped right after its visit, since an absent part pushes nothing.
    CExpression<?> init = n.f2.present () ? popExpression () : null;
    n.f3.accept (this, argu);
    n.f4.accept (this, argu);
    CExpression<?> cond = n.f4.present () ? popExpression () : null;
    n.f5.accept(this, argu);
    n.f6.accept (this, argu);
    CExpression<?> iter = n.f6.present () ? popExpression () : null;
    n.f7.accept (this, argu);
    
    Frame<CStatement> f = new Frame<CStatement> (statementStack);
    n.f8.accept (this, argu);
    StatementBlock blk = getIterationBlock (f);
    For forStat = new For (init, cond, iter);
    forStat.addAll (blk);
    pushStatement (forStat);
    setSourceInfo (forStat, n);
    
    return null;
  }

  /**
   * Do statement
   */
   public Object visit (CST_DoWhileStatement n, Object argu) {
    
    needsLineNum.add (n);
    
    n.f0.accept(this, argu); // do
    
    Frame<CStatement> f = new Frame<CStatement> (statementStack);
    
    n.f1.accept (this, argu); // Statement
    
    StatementBlock blk = getIterationBlock (f);
    
    n.f2.accept (this, argu); // while
    n.f3.accept (this, argu); // left parenthesis
    n.f4.accept (this, argu); // expression
    n.f5.accept (this, argu); // right parenthesis
    n.f6.accept (this, argu); // semicolon
    
    // The condition follows the body in the source, so it is popped only after the body is
    // collected.
    DoWhile dw = new DoWhile (popExpression());
    dw.addAll (blk);
    pushStatement (dw);
    setSourceInfo (dw, n);
    
    return null;
  }
  
  public Object visit (CST_WhileDoStatement n, Object argu) {
    
    n.f0.accept (this, argu);
    n.f1.accept (this, argu);
    n.f2.accept (this, argu);
    // The condition is popped before the body is visited, while it is still on top of the
    // expression stack.
    WhileDo wd = new WhileDo (popExpression());
    n.f3.accept (this, argu);
    
    Frame<CStatement> f = new Frame<CStatement> (statementStack);

    n.f4.accept(this, argu);
    
    StatementBlock blk = getIterationBlock (f);
    wd.addAll (blk);
    pushStatement (wd);
    
    return null;
  }
  
  /** Jump statement from C */
  public Object visit (CST_JumpStatement n, Object argu) {
    CStatement s = null;
    
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    switch (n.f0.which) {
      case 0:
        // goto Identifier
        String lblStr = ((NodeToken)((NodeSequence)n.f0.choice).elementAt (1)).tokenImage;
        List<GotoStatement> gotoList = gotoMap.get (lblStr);
        GotoStatement g;
        if (gotoList == null) {
          // label not yet known (forward jump), it is set when the label is parsed
          gotoList = new ArrayList<GotoStatement>();
          gotoMap.put (lblStr, gotoList);
          g = new GotoStatement (null);
        } else {
          // reuse the label registered for this name, if any
          g = new GotoStatement (gotoList.get(0).getLabel());
        }
        // All gotos to one name share a list. When the label is parsed, every entry gets it, so
        // earlier forward jumps are resolved too.
        gotoList.add (g);
        pushStatement (g);
        s = g;
        break;
      case 1:
        // continue 
        pushStatement (s = new Continue ());
        break;
      case 2:
        // break
        pushStatement (s = new Break ());
        break;
      case 3:
        // return [ Expression() ]
        
        if (((NodeOptional)((NodeSequence)n.f0.choice).nodes.get(1)).present())
          pushStatement (s = new Return (popExpression ()));
        else
          // "return;" case
          pushStatement (s = new Return ());
        break;
    }
    
    setSourceInfo (s, n);
    
    return null;
  }
  
  /** labelled statement from C standard */
  public Object visit (CST_LabeledStatement n, Object argu) {
    
    needsLineNum.add (n);
    
    super.visit (n, argu);
    
    CStatement s;
    SwitchCase.CaseBlock cb;
    
    switch (n.f0.which) {

      // ==========  Identifier ":" Statement()
      case 0: 
        String lblStr = ((NodeToken)((NodeSequence)n.f0.choice).elementAt (0)).tokenImage;
        Label l = new Label (lblStr);
        
        // get goto statements based on this label
        List<GotoStatement> gotoList = gotoMap.get (lblStr);
        if (gotoList == null) {
          gotoList = new ArrayList<GotoStatement>();
          gotoMap.put (lblStr, gotoList);
        }

        // Index 0 holds either the first goto, or a placeholder goto carrying the label when the
        // label comes first. A non-null label there therefore means the label is already defined.
        if (gotoList.isEmpty()) {
          // first declaration
          gotoList.add (new GotoStatement (l));
        } else if (gotoList.get (0).getLabel() == null) {
          // update labels
          for (GotoStatement g : gotoList)
            g.setLabel (l);
        } else {
          throw new ParseError (n, "duplicate label '" + lblStr + "'");
        }

        // The labelled statement was pushed during the visit above. It is taken off, the label is
        // pushed, and the statement is put back, which keeps source order.
        s = statementStack.pop ();
        pushStatement (l);
        statementStack.push (s);
        break;

      // ========== "case" ConstantExpression() ":" Statement()
      case 1:
        cb = new SwitchCase.CaseBlock ();
        cb.value = popExpression ();
        s = statementStack.pop ();
        // Stacked labels "case 1: case 2: x;" parse inside out: the inner case block arrives as
        // this label's statement. An empty block for this case is pushed first and the inner one
        // after it, giving adjacent blocks in source order.
        if (s instanceof SwitchCase.CaseBlock) {
          pushStatement (cb);
          pushStatement (s);
        } else {
          cb.add (s);
          pushStatement (cb);
        }
        break;

      // ========== "default" ":" Statement()
      case 2:
        cb = new SwitchCase.CaseBlock ();
        s = statementStack.pop ();
        cb.add (s);
        cb.setDefault (true);
        pushStatement (cb);
        break;
    }
    
    return null;
  }
  
  public Object visit (CST_LogicalANDExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);

    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }
  
  public Object visit (CST_LogicalORExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);

    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }

  public Object visit (CST_MultiplicativeExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);

    super.visit (n, argu);

    pushBinaryExpression (n.f1);

    return null;
  }
  
  /** Parameter decl */
  public Object visit (CST_ParameterDeclaration n, Object argu) {
    
    needsLineNum.add (n);
    
    // The flag is saved and restored so a nested parameter list, as in a parameter that is a
    // function pointer, does not register its names. The outer list still does.
    boolean oldIsFuncDef = isFuncDef;
    isFuncDef = false;
    super.visit (n, argu);
    isFuncDef = oldIsFuncDef;
    
    storageSpecifierSetStack.pop ();
    CType type = typeStack.pop ();

    CVariable param;
    
    // A lone "void" with no declarator, as in "f(void)", adds no parameter. Any other parameter
    // without a declarator gets an empty name.
    if (n.f1.which == 0) {
      // Declarator
      param = varStack.pop ();
      addAttributes (param.getDeclaration ());
      if (isFuncDef)
        // if not declaration nor prototyping, then record symbol
        putVariableSymbol (param.getLocalName(), param, n, true);
      
    } else {
      
      // a simple void parameter or an anonymous parameter
      if (type instanceof VoidT)
        return null;
    
      // this is an anonymous param, then no name!
      param = type.newVar ("");
    }

    // The parameter goes to the function type on top of the type stack, or to its referenced type
    // when the top is a pointer to function.
    CType t = typeStack.peek();
    if (t instanceof PointerT)
      t = ((PointerT)t).getReferencedType();
    FunctionT<?> fType = (FunctionT<?>) t;
    fType.getParameters().add (param.getDeclaration ());
    
    return null;
    
  }
  
  /** parameter type list, with optional ellipsis */
  public Object visit (CST_ParameterTypeList n, Object argu) {
    
    super.visit (n, argu);
    
    if (n.f1.present ()) {

      CType t = typeStack.peek();
      if (t instanceof PointerT)
        t = ((PointerT)t).getReferencedType();
      
      ((FunctionT<?>)t).getParameters().setVariableLength (true);
    }
    
    return null;
  }

  /** 
   * pointer (a "*").
   * different call context:
   * - type definition
   * - type cast
   * - statement / expression
   * */
  public Object visit (CST_Pointer n, Object argu) {
   
    needsLineNum.add (n);
    
    n.f0.accept (this, argu);

    // pointer
    PointerT<?> ptrType = typeStack.pop ().newPointerT ();
    // Qualifiers after "*" go on the pointer, not on the pointee: "char * const p" makes p const.
    // A following "*" wraps again, so "int **p" gives int* and then int**.
    pushType (n, ptrType);
    if (n.f1.present()) { // type qualifiers
      typeQualifierSetStack.push (new HashSet<String>());
      n.f1.accept (this, argu);
      addTypeQualifiers (ptrType, typeQualifierSetStack.pop());
      addAttributes (ptrType);
    }
    n.f2.accept (this, argu); // pointer
    
    return null;
  }
  
  public Object visit (CST_CompoundLiterals n, Object argu) {
    
    needsLineNum.add (n);
    
    n.f0.accept (this, argu); // "("
    
    // new declaration
    n.f1.accept(this, argu); // TypeName
    
    CType type = typeStack.pop ();
    // The unnamed variable exists only to collect the initializer; its init value becomes the
    // literal's value.
    CVariable v = type.newVar ("<tmp_var>");
    
    initVarInfoStack.push (new InitVarInfo (v));
    
    n.f2.accept (this, argu);
    n.f3.accept (this, argu);
    n.f4.accept (this, argu);
    n.f5.accept (this, argu);
    n.f6.accept (this, argu);
    
    CExpression<?> expr = v.getInitValue ();
    pushExpression (n, new CompoundLiterals (type, expr));
    return null;
  }

  /** 
   * postfix expression: a primary expression followed by array indexes,
   * function calls, field accesses, increments or decrements
   */
  public Object visit (CST_PostfixExpression n, Object argu) {
    
    needsLineNum.add (n);
    
    Frame<CExpression<?>> f = new Frame<CExpression<?>> (expressionStack);
    
    // for function call detection of id expression as function call...
    isaFunctionCall = (n.f1.nodes.size() == 1) && ((NodeChoice)n.f1.nodes.get(0)).which == 1;
    // The identifier is treated as a function only when the single suffix is a call. An undeclared
    // "foo(1)" is then declared implicitly as a function, while in "foo[1]" or "foo(1)(2)" it
    // falls back to int.
    n.f0.accept (this, argu);
    isaFunctionCall = false;
    
    n.f1.accept (this, argu);

    // The frame holds the primary expression followed by what each suffix pushed (index
    // expressions, argument lists), in source order. Each suffix below takes its operand with
    // remove(0).
    Stack<CExpression<?>> eStack = f.pop();
    // remove first expression, now we will do a reduction of what follows
    CExpression<?> expr = eStack.remove (0);

    // parsing what follows
    for (Node node : n.f1.nodes) {

      NodeChoice nc = (NodeChoice) node;

      switch (nc.which) {

        case 0:  // "[" Expression() "]" 
          
          CExpression<?> arrayIndex = eStack.remove (0);
          
          CVariable var;
          if (expr instanceof CVariableExpression) {
            var = ((CVariableExpression)expr).getVar();
          } else {
            // A subscripted expression that is not a variable, such as a call result, is wrapped
            // in an unnamed variable whose container is a cast to the expression's type. It can
            // then be indexed like a variable.
            var = expr.getType().newVar ("");
            Cast<CType> cast = new Cast<CType> (expr.getType(), expr);
            var.setVariableContainer (cast);
          }
          
          // "i[arr]" is read as "arr[i]". When the subscripted value is an int and the index is an
          // array or pointer value, the two are swapped, since C gives both forms the same
          // element.
          if (var instanceof Int && arrayIndex instanceof ArrayValue) {
            ArrayValue<?> tmp = (ArrayValue<?>)arrayIndex;
            arrayIndex = var.getExpression();
            var = tmp.getVar();
          } else if (var instanceof Int && arrayIndex instanceof PointerValue) {
            PointerValue<?> tmp = (PointerValue<?>)arrayIndex;
            arrayIndex = var.getExpression();
            var = tmp.getVar();
          }
          
          if (var instanceof Pointer) {

            expr = ((Pointer)var).asArray ().getElement (arrayIndex).getExpression();

          } else if (var instanceof Array) {
            
            Array<?> a = (Array<?>)var;
            try {
              expr = a.getElement (arrayIndex).getExpression();
            } catch (IndexOutOfBoundsException e) {
              throw new ParseError (n, e.getMessage());
            }

          } else {
            throw new ParseError (n, "subscripted value is neither array nor pointer");
          }
          
          break;
          
        case 1: // "(" ( ArgumentExpressionList() )? ")" 

          ArgumentBlock argBlock = new ArgumentBlock ();
          
          NodeSequence ns = (NodeSequence)nc.choice;

          NodeOptional argsOpt = (NodeOptional)ns.nodes.get(1);
          // test existence of parameter list
          if (argsOpt.present()) {
            
            // A single argument arrives as a bare expression; several arrive as the ExpressionList
            // built by CST_ArgumentExpressionList.
            CExpression<?> args = eStack.remove (0);
            if (args instanceof ExpressionList) {
              argBlock.addAll( (ExpressionList) args);
            } else {
              argBlock.add (args);
            }
            
          }

          // retrieve function
          CVariable v = ((CVariableExpression)expr).getVar();

          if (v instanceof Function) {
            
            try {
              expr = ((Function) v).newFunctionCall (argBlock);
              for (ParsingListener listener : listeners)
                if (expr instanceof FunctionCall)
                  expr = listener.newFunctionCall ((FunctionCall)expr);
            } catch (Exception e) {
              throw new ParseError (n, e);
            }
            
          } else if (v instanceof Pointer && ((PointerT<?>)v.getType()).getReferencedType() instanceof FunctionT) {
            
            Function<?> func = (Function<?>) ((Pointer)v).newDereference ();
            try {
              expr = func.newFunctionCall (argBlock);
              for (ParsingListener listener : listeners)
                if (expr instanceof FunctionCall)
                  expr = listener.newFunctionCall ((FunctionCall)expr);
            } catch (Exception e) {
              throw new ParseError (n, e);
            }
            
          } else {
            
            throw new ParseError (n, "called object '" + statementToString(v) + "' is not a function");
            
          }
          
          break;
          
        case 2: // "." Identifier() 

          ns = (NodeSequence)nc.choice;
          String fieldName = ((NodeToken)ns.nodes.get(1)).tokenImage;
          
          try {

            if (expr instanceof StructValue)
              expr = ((StructValue)expr).getFieldValue (fieldName);
            else if (expr instanceof UnionValue)
              expr = ((UnionValue)expr).getFieldValue (fieldName);
            else
              throw new ParseError (n, "'" + statementToString (expr) + "' does not refer to a struct or union");
          
          } catch (NullPointerException e) {
            throw new ParseError (n, "unknown field name " + fieldName);
          }
          
          break;
          
        case 3: // "->" Identifier() 
          
          ns = (NodeSequence)nc.choice;
          fieldName = ((NodeToken)ns.nodes.get(1)).tokenImage;
          
          // In "f()->x" the call result is first turned into a variable expression so that it can
          // be dereferenced.
          if (expr instanceof FunctionCall)
            expr = ((FunctionCall)expr).asVariable().getExpression ();
          
          if (! (expr instanceof Dereferencable))
            throw new ParseError (n, "Expression '" + statementToString (expr) + "' is not dereferencable"); 
          
          // deref
          v = ((Dereferencable)expr).newDereference();
          // get field

          if (v instanceof StructOrUnion) {

            CVariable field = ((StructOrUnion<?,?,?,?>)v).getField (fieldName);
            
            if (field == null) {
              String validFields = null;
              for (CVariableDeclaration<?> vd : ((StructOrUnionT<?,?,?,?>)v.getType()).getFieldDeclarations()) {
                validFields = (validFields != null ? validFields + ", " : "") + vd.getName();
              }
              throw new ParseError (n, fieldName + " is not a valid field name, valid fields are: " + validFields);
            }

            expr = field.getExpression();

          } else {
            
            throw new ParseError (n, "'" + statementToString(v) + "' does not refer to a struct or union");

          }
          
          break;
          
        case 4: // "++"  
          
          expr = ((CVariable) ((VariableExpression)expr).getVar()).newIncrement (true);
          
          break;
          
        case 5: // "--"  
          
          expr = ((CVariable) ((VariableExpression)expr).getVar()).newDecrement (true);
          
          break;
      }
      
      // Pushing and popping each intermediate result runs the parsing listeners on it and sets its
      // source info before the next suffix uses it.
      if (expr != null) {
        pushExpression (n, expr);
        expr = popExpression();
      }
    }
    
    if (expr != null)
      pushExpression (n, expr);
    
    return null;
  }
  
  public Object visit (CST_PrimaryExpression n, Object argu) {
    
    needsLineNum.add (n);

    Frame<CExpression<?>> f = new Frame<CExpression<?>> (expressionStack);

    super.visit (n, argu);

    switch (n.f0.which) {
      case 0:
        // Identifier 
        String varName = ((NodeToken)n.f0.choice).tokenImage;
        pushExpression (n, getIdExpression (varName, n, isaFunctionCall));
        break;
      case 3:
        // ( Expression() )
        if (f.peek().size() == 1) {
          // only ONE expression in parenthesis, keep that expression but not inside
          // an expression list
          CExpression<?> expr = f.peek ().get (0);
          // The mark stops pushBinaryExpression from regrouping this operand. The expression
          // itself stays on the stack, not wrapped in a list.
          if (expr instanceof CBinaryExpression)
            parenthesizedExpressions.add (expr);
          
        } else {
          // a true expression list
          Stack<CExpression<?>> exprs = f.pop ();
          ExpressionList eList = new ExpressionList ();
          eList.addAll (exprs);
          pushExpression (n, eList);
        }
        break;
    }
    
    return null;
  }

  public Object visit (CST_RelationalExpression n, Object argu) {

    if (n.f1.present())
      needsLineNum.add (n.f1);

    super.visit (n, argu);

    pushBinaryExpression (n.f1);
    
    return null;
  }

  /**
   * if then else
   */
  public Object visit (CST_IfStatement n, Object argu) {
    
    needsLineNum.add (n.f1);
    
    IfElse ifElse = new IfElse ();
    IfElse.IfBlock ifBlock = ifElse.newIfBlock();
    
    n.f0.accept (this, argu);
    n.f1.accept (this, argu);// left parenthesis
    n.f2.accept (this, argu);// expression
    ifBlock.condition = popExpression ();
    n.f3.accept (this, argu);// right parenthesis
    n.f4.accept (this, argu);// statement
    
    CStatement ifStatement = statementStack.pop ();
    // Loops are added whole, as in the else block below.
    if (ifStatement instanceof StatementBlock
        && ! (ifStatement instanceof For
            || ifStatement instanceof WhileDo
            || ifStatement instanceof DoWhile)) {
      ifBlock.block.addAll ((StatementBlock)ifStatement);
    } else {
      ifBlock.block.add (ifStatement);
    }
    
    if (n.f5.present ()) {
      // else statement
      n.f5.accept (this, argu);
      CStatement elseStatement = statementStack.pop ();
      CBlock b = ifElse.getElseBlock ();
      // Loops are StatementBlocks too. They are added whole so that their body is not spread into
      // the else block.
      if (elseStatement instanceof StatementBlock
          && ! (elseStatement instanceof For
              || elseStatement instanceof WhileDo
              || elseStatement instanceof DoWhile)
          ) {
        b.addAll ((StatementBlock)elseStatement);
      } else {
        b.add (elseStatement);
      }
    }
    
    setSourceInfo (ifElse, n.f1);
    
    pushStatement (ifElse);
    
    return null;
  }
  
  /** C's switch statement */
  public Object visit (CST_SwitchStatement n, Object argu) {
    
    super.visit (n, argu);
    
    SwitchCase sc = new SwitchCase (popExpression());
    SwitchCase.CaseBlock cb = null;

    CStatement s = statementStack.pop ();
    
    if (s instanceof StatementBlock) {
      
      for (CStatement st : (StatementBlock)s) {
        
        if (st instanceof SwitchCase.CaseBlock) {

          cb = sc.newCaseBlock ((SwitchCase.CaseBlock)st);

        } else if (cb != null){

          cb.add (st);

        }
      }
    }
    
    pushStatement (sc);
    
    return null;
  }

  public Object visit (CST_ShiftExpression n, Object argu) {
    
    if (n.f1.present())
      needsLineNum.add (n.f1);

    super.visit (n, argu);
    
    pushBinaryExpression (n.f1);
    
    return null;
  }

  /** C specifier-qualifier list */
  public Object visit (CST_SpecifierQualifierList n, Object argu) {
    
    needsLineNum.add (n);
    
    typeSpecifierSetStack.push (new HashSet<String>());
    typeQualifierSetStack.push (new HashSet<String>());
    
    currentType = null;

    super.visit (n, argu);
    
    if (currentType == null) {
      currentType = IntT.t();
    }
    
    addTypeSpecifiers (currentType, typeSpecifierSetStack.pop(), n);
    addTypeQualifiers (currentType, typeQualifierSetStack.pop());
    
    pushType (n, currentType);
    
    currentType = null;

    return null;
  }

  /** C storage class specifier ("extern", "auto", ...) */
  public Object visit (CST_StorageClassSpecifier n, Object argu) {
    super.visit (n,argu);
    // Choice 0 is "typedef". Instead of adding a storage word, it pushes TRUE on isTypedefStack,
    // which CST_Declaration pops through isInTypeDef.
    if (n.f0.which == 0)
      isTypedefStack.push (Boolean.TRUE);
    else
      storageSpecifierSetStack.peek().add (((NodeToken)n.f0.choice).tokenImage);
    
    return null;
  }
  
  /** struct or union declaration */
  public Object visit (CST_StructDeclaration n, Object argu) {

    needsLineNum.add (n);

    Frame<CVariable> f = new Frame<CVariable> (varStack);
    
    super.visit (n, argu);
    
    if (! n.f2.present()) {
      // no declarator: unnamed field

      CType t = typeStack.peek();
      if (! (t instanceof StructOrUnionT))
        throw new ParseError (n, "unamed fields can be only be of type union or struct");
      
      // unamed field, tagged union or struct within an union or struct
      CVariable v = t.newVar ("");
      // Unnamed fields are numbered by a per-instance counter, so each one has a distinct tag.
      v.getDeclaration ().setUnamedField (Integer.valueOf (unnamedFieldSN++).toString());
      
      pushVariable (n, v);
      // An anonymous struct or union member gets a null width for the same pairing.
      bitFieldStack.push (null);
    }
    
    Stack<CVariable> vars = f.peek ();
    for (CVariable var : vars) {
      setSourceInfo (var.getDeclaration(), n);
    }
    typeStack.pop();
    
    return null;
  }

  /**
   * Declaration list of a struct or union
   * ie: real struct field list
   */
  public Object visit (CST_StructDeclarationList n, Object argu) {
    Frame<CVariable> f = new Frame<CVariable> (varStack);
    super.visit (n, argu);
    
    Stack<CVariable> vars = f.peek ();
    
    CVariableDeclaration<?> vd = (vars.get (0)).getDeclaration();
    // Attributes found after the field list go on the first field and are copied to the others.
    String atts = addAttributes (vd);
    if (atts != null) {
      // need to repeat attribute setting for each field
      for (int i = 1 ; i < vars.size() ; i++) {
        vars.get (i).getDeclaration().setAttribute (atts);
      }
    }
    
    return null;
  }

  public Object visit (CST_StructDeclarator n, Object argu) {
    
    // !!! push type for potentially anonymous field !!!
    typeStack.push (typeStack.peek());
    // Because of the copy pushed above, pointer and array chunks do not consume the field base
    // type that the next declarator shares, as in "int *a, b;".
    super.visit(n, argu);

    if (n.f0.which == 0) {
      NodeSequence ns = (NodeSequence) n.f0.choice;
      // bitFieldStack is kept in step with varStack: one entry per field, null when no width is
      // given. CST_StructOrUnionSpecifier pairs the two stacks by index.
      if (((NodeOptional)ns.nodes.get(1)).present()) {
        // Declarator ":" ConstantExpression
        bitFieldStack.push (expressionStack.pop());
      } else {
        // Declarator
        bitFieldStack.push (null);
      }
      
    } else {
      // ":" ConstantExpression 
      
      // create a variable dedicated to hold size information of this bit field
      CVariable bitField = typeStack.peek ().newVar ("");
      // "int : 3" has no declarator. A placeholder unnamed variable carries the width so that the
      // pairing still holds.
      bitField.getDeclaration ().setUnamedField (Integer.valueOf (unnamedFieldSN++).toString());
      varStack.push (bitField);
      bitFieldStack.push (expressionStack.pop());
      setSourceInfo (bitField, n);
    }
    // pop the top type added for potentially anonymous field
    typeStack.pop();
    
    return null;
  }

  /** struct or union keyword */
  public Object visit (CST_StructOrUnion n, Object argu) {
    stringStack.push (((NodeToken)n.f0.choice).tokenImage);
    super.visit (n, argu);
    return null;
  }

  /** Struct or union specifier */
  public Object visit (CST_StructOrUnionSpecifier n, Object argu) {
    
    // consider it is not a type definition 
    isTypedefStack.push (Boolean.FALSE);
    
    // The FALSE entry masks an enclosing "typedef" while the body is parsed, so isInTypeDef() is
    // false inside. The pop at the end restores the outer flag.
    needsLineNum.add (n);
    
    n.f0.accept(this, argu); // struct or union keyword
    n.f1.accept(this, argu); // attribute speficiers
    String kind = stringStack.pop ();
    
    boolean isStruct = "struct".equals (kind);

    if (n.f2.which == 0) {
      
      // ( Identifier() )? "{" StructDeclarationList() "}"
      
      NodeOptional idOpt = (NodeOptional) ((NodeSequence) n.f2.choice).nodes.get (0);
      CType type;
      
      if (idOpt.present()) {

        // ID Type
        String id = ((NodeToken)idOpt.node).tokenImage;
        type = isStruct ? new StructT (id, false) : new UnionT (id);
        
        // "struct foo {...}"

        String typeName = kind + ' ' + id;
        CTypeDefinition<?> td = (CTypeDefinition<?>) getSymbol (typeName);
        CType t = td == null ? null : td.getType ();
        
        // A tag seen so far only as a forward declaration (no fields) is reused. Types created
        // from it earlier then see the fields added below.
        if (t != null) {
          // previous declaration or definition
          if (t instanceof StructOrUnionT
              && ((StructOrUnionT)t).getFieldDeclarations().size() == 0) {
            // previous declaration (need to get field declaration from now)
            type = t;
          }
        } else {
          // first declaration
          td = type.getDeclaration();
          if (td == null)
            td = type instanceof StructT
              ? (new StructTDeclaration ((StructT)type))
              : (new UnionTDeclaration ((UnionT)type));
          
          // check redefinition
          CTypeDefinition<?> newTd = putTypeDefSymbol (typeName, td, n, true);
          if (newTd != td) {
            
            type = td.getType ();

            System.out.println ("struct redef : " + typeName);
          }

        }
        
      } else {
        // anonymous struct definition ...
        type = isStruct ? new StructT () : new UnionT ();
      }
      
      // Adding the fields of the structure
      Frame<CVariable> fieldFrame = new Frame<CVariable> (varStack);
      Frame<CExpression<?>> bitFieldFrame = new Frame<CExpression<?>> (bitFieldStack);
      n.f2.accept (this, argu); // struct or union fields
      
      // Association declaration = field of this structure
      Stack<CVariable> fields = fieldFrame.pop();
      Stack<CExpression<?>> bitFields = bitFieldFrame.pop();

      // Fields and widths are paired by position; unions ignore the widths. Listeners see each
      // field together with its owner type.
      for (int i = 0 ; i < fields.size() ; i++) {
        
        CVariable field = fields.get (i);
        
        try {
          for (ParsingListener listener : listeners)
            if ((field = listener.newVariableDeclaration (field.getDeclaration(), type, false, false)) == null)
              break;
        } catch (Exception ex) {
          throw new ParseError (n, ex);
        }
        
        CExpression<?> bitField = null;
        if (isStruct)
          bitField = bitFields.get (i);
        
        ((StructOrUnionT)type).addField (field.getDeclaration(), bitField);
      }
      
      currentType = type;
      
    } else {
      
      // Identifier()
      
      n.f2.accept (this, argu); // ID
      String name = ((NodeToken)n.f2.choice).tokenImage;
      // search for declared type
      currentType = isStruct ? getStructT (name, n) : getUnionT (name, n);
      if (currentType == null) {
        
        // create a new declaration 
        currentType = isStruct ? new StructT (name, false) : new UnionT (name);
        CTypeDefinition<?> td = currentType.getDeclaration();
        String typeName = kind + ' ' + name;
        // check redefinition
        CTypeDefinition<?> newTd = putTypeDefSymbol (typeName, td, n, true);
        if (newTd != td) {
          currentType = td.getType ();
          System.out.println ("struct redef : " + typeName);
        }
        
      }
      
    }
    
    isTypedefStack.pop();
    
    return null;
    
  }

  public Object visit( CST_TranslationUnit n, Object argu ) {
    
    Map<String,Statement> initFrame = null;
    
    // Unless keepParsedSymbols is set, the global frame is copied here and restored after parsing.
    // Symbols from this unit then do not outlive the call.
    if (! keepParsedSymbols)
      initFrame = new HashMap<String,Statement>(currentFrame);
    
    structUnionEnumMapStack.push (new HashMap<String,CType>());
    
    super.visit (n, null);
    
    StatementBlock statementBlock = new StatementBlock ();
    statementBlock.addAll (statementStack);
    statementStack.clear ();

    // dispatch end of code to listener (so that they can create code at that level)
    for (ParsingListener listener : listeners) {
      try {
        statementBlock.addAll (listener.endOfCode ());
      } catch (Exception e) {
        throw new ParseError (n, e);
      }
    }
    
    structUnionEnumMapStack.pop();
    
    if (! keepParsedSymbols) {
      // restore symbols table
      currentFrame.clear ();
      currentFrame.putAll (initFrame);
    }
    // what left at this point ...
    sanityCheck();
    
    return statementBlock;
  }

  /** external declaration (extern or not) stuff like variable and function declaration/definition */
  public Object visit (CST_ExternalDeclaration n, Object argu) {
    
    isExternalDeclaration = true;
    
    super.visit (n, argu);
    
    // Every attribute list must have been taken by a declaration. Any non-null entry left here is
    // reported.
    while (! attributesStack.isEmpty()) {
      String atts = attributesStack.pop();
      if (atts != null) {
        throw new InternalError ("attribute declaration " + atts + " not handled !", n);
      }
    }
    
    return null;
  }
  
  public Object visit (CST_TypedefName n, Object argu) {
    super.visit (n, argu);
    // An unknown name is an error here, and each use gets a new type instance.
    TypeDef<?> td = (TypeDef<?>) getTypeDef (n.f0.tokenImage, n, true);
    setCurrentType (td.newType (), n);
    return null;
  }

  /** type qualifier */
  public Object visit (CST_TypeQualifier n, Object argu) {
    typeQualifierSetStack.peek().add (((NodeToken)n.f0.choice).tokenImage);
    return super.visit (n,argu);
  }

  /**
   * type specifier (void, char, short, int, long, unsigned, float, double, signed, ...)
   */
  public Object visit (CST_TypeSpecifier n, Object argu) {
    needsLineNum.add (n);
    super.visit (n, argu);
    // Multi-word types are built by clearing currentType with setCurrentType(null, null) before
    // setting the wider type, because a second non-null set is an error. Examples: "int long"
    // gives LongT, "long long" gives LongLongT, "long double" gives LongDoubleT. "long int" stays
    // LongT because int is skipped once long or short is present.
    switch (n.f0.which) {
      case 0:
        // void
        typeSpecifierSetStack.peek().add ("void");
        setCurrentType (VoidT.t(), n);
        break;
      case 1:
        // char
        typeSpecifierSetStack.peek().add ("char");
        setCurrentType (CharT.t(), n);
        break;
      case 2:
        // short
        if (typeSpecifierSetStack.peek().contains ("int")) {
          setCurrentType (null, null);
        }
        typeSpecifierSetStack.peek().add ("short");
        setCurrentType (ShortT.t(), n);
        break;
      case 3:
        // int
        if (!typeSpecifierSetStack.peek().contains ("long")
            && !typeSpecifierSetStack.peek().contains ("short")) {
          // if not already short or long
          typeSpecifierSetStack.peek().add ("int");
          setCurrentType (IntT.t(), n);
        }
        break;
      case 4:
        // long
        boolean isLongLong = false;
        if (typeSpecifierSetStack.peek().contains ("int")) {
          // can replace only a created type "IntT"
          setCurrentType (null, null);
        }
        if (typeSpecifierSetStack.peek().contains ("long")) {
          // long already present, this new long means a long long
          setCurrentType (null, null);
          isLongLong = true;
        }
        setCurrentType (isLongLong ? LongLongT.t() : LongT.t(), n);
        typeSpecifierSetStack.peek().add ("long");
        break;
      // Sign words set no type. addTypeSpecifiers applies them later, on int when no other type
      // word follows.
      case 5:
        // unsigned
        // wait for an other type specifier (for example, unsigned int)
        typeSpecifierSetStack.peek().add ("unsigned");
        break;
      case 6:
        // float
        typeSpecifierSetStack.peek().add ("float");
        setCurrentType (FloatT.t(), n);
        break;
      case 7:
        // double
        boolean isLongDouble = false;
        if (typeSpecifierSetStack.peek().contains ("long")) {
          // remove long
          setCurrentType (null, null);
          isLongDouble = true;
        }
        setCurrentType (isLongDouble ? LongDoubleT.t() : DoubleT.t(), n);
        typeSpecifierSetStack.peek().add ("double");
        break;
      case 8:
        // signed
        // same as unsigned
        typeSpecifierSetStack.peek().add ("signed");
        break;
      default:
        break;
    }
    
    return null;
  }

  /**
   * UnaryExpression() <tt>++</tt> | UnaryExpression() <tt>--</tt> |
   * UnaryOperator ( CastExpression())* | <tt>sizeof</tt> (
   * UnaryExpression() | <tt>(</tt> TypeName() <tt>)</tt> )
   */
  public Object visit ( CST_UnaryExpression n, Object argu ) {
        
    needsLineNum.add (n);

    // sub-trees are visited first, then the expression is reduced
    super.visit (n, argu);
    
    CExpression<?> expr;
    NodeSequence ns;
    
    switch (n.f0.which) {
      case 1:
        // "++" UnaryExpression()
        pushExpression (n, ((CVariable) ((VariableExpression)popExpression()).getVar()).newIncrement (false) ); 
        break;
      case 2: 
        // "--" UnaryExpression()
        pushExpression (n, ((CVariable) ((VariableExpression)popExpression()).getVar()).newDecrement (false) ); 
        break;
      case 3:
        // UnaryOperator() CastExpression()
        String unaryOp = stringStack.pop ();
        switch (unaryOp.charAt (0)) {
          case '&': 
            // address of variable
            expr = popExpression ();
            // The operand of "&" must be a variable expression; it is cast without a check.
            pushExpression (n, ((CVariable) ((VariableExpression)expr).getVar()).newAddressOf () );
            break;
          case '*': 
            // dereference of a pointer
            expr = popExpression ();

            if (! (expr instanceof Dereferencable)) {
              CType type = expr.getType();
              if (type instanceof PointerT) {
                // A pointer-typed expression that is not itself dereferenceable is cast to its own
                // type to get one that is. An array variable is viewed as a pointer. Anything else
                // is rejected.
                expr = ((PointerT<?>)type).newCast (expr).getExpression ();
              } else if (type instanceof ArrayT) {
                expr = ((Array<?>)((CVariableExpression)expr).getVar()).asPointer().getExpression ();
              } else {
                throw new ParseError (n, "invalid type argument of 'unary *'");
              }
            }
            pushExpression (n, ((Dereferencable)expr).newDereference ().getExpression ()); 
            break;
          case '+':
            pushExpression (n, popExpression ().newUnaryExpression ("+"));
            break;
          case '-': 
            pushExpression (n, popExpression ().newUnaryExpression ("-"));
            break;
          case '~':
            pushExpression (n, popExpression ().newUnaryExpression ("~"));
            break;
          case '!':
            pushExpression (n, popExpression ().newUnaryExpression ("!"));
            break;
        }
        break;
      case 4:
        // <tt>sizeof</tt> ( UnaryExpression() | <tt>(</tt> TypeName() <tt>)</tt> )

        ns = (NodeSequence)n.f0.choice;
        NodeChoice nc = (NodeChoice) ns.elementAt(1);
        
        if (nc.which == 1) {
          // sizeof an expression
          CExpression<?> soExpr = popExpression ();
          // sizeof of a variable keeps the variable itself; any other expression is wrapped.
          if (soExpr instanceof VariableExpression) {
            pushExpression (n, new SizeOfVar ( (CBasicVariable) ((VariableExpression)soExpr).getVar ()));
          } else {
            pushExpression (n, new SizeOfExpr (soExpr));
          }
        } else {

          // sizeof( TypeName() )
          pushExpression (n, new SizeOfType (typeStack.pop ()));
        }
        break;
        
      case 5 :
        // VA ARG
        ns = (NodeSequence)n.f0.choice;
        // The sub-tree visit left the va_list expression on the expression stack and the type name
        // on the type stack.
        expr = expressionStack.pop ();
        CType type = typeStack.pop (); // typename (second argument)
        String vaArgString = ((NodeToken) ns.elementAt (0)).tokenImage;
        
        pushExpression (n, new VaArg (vaArgString, expr, type));
        break;
        
      default:
        break;
    }
    
    return null;
  }
    
  public Object visit (CST_UnaryOperator n, Object argu) {
    super.visit (n, argu);
    stringStack.push (((NodeToken)n.f0.choice).tokenImage);
    return null;
  }
  
  public Object visit( NodeToken n, Object argu) {
    
    needsLineNum.add (n);
    
    if( debug ) System.out.println(n.tokenImage);
    
    for (int i = 0 ; i < n.numSpecials() ; i++) {
      NodeToken specialToken = null;
      try {
        specialToken = n.getSpecialAt (i);
        String specialImage = specialToken.tokenImage;
        if (specialImage.startsWith ("@")) {
          
          // this is an annotation
          for (ParsingListener listener : listeners) {
            nodeCols.put (specialToken, specialToken.beginColumn);
            nodeLines.put (specialToken, specialToken.beginLine);
            listener.newAnnotation (specialImage.substring (2));
          }
          
        } else if (specialImage.startsWith ("%")) {
          
          // this is a source code information line
          nodeCols.put (specialToken, specialToken.beginColumn);
          nodeLines.put (specialToken, specialToken.beginLine);
          newSourceInfo (specialToken, specialImage.substring (2));
          
        } else {
          // Only the latest doc comment is kept; getDoc hands it to one declaration and clears it.
          if (specialImage.startsWith ("/**")) {
            // last doc
            lastDoc = specialImage;
          } else {
          
            // store the position for error msg
            nodeCols.put (specialToken, specialToken.beginColumn);
            nodeLines.put (specialToken, specialToken.beginLine);
            // keep directives
            directives.add (specialImage);
          }
        }
      } catch (Exception ex) {
        throw new ParseError (specialToken, ex);
      }
    }
    
    // store position for the DFS
     Integer lineNum = Integer.valueOf (n.beginLine);
     Integer colNum = Integer.valueOf (n.beginColumn);
     // Every node queued in needsLineNum since the previous token takes this token's line, column
     // and current source info. Nodes are queued before their children are visited, so a node is
     // located at its first token. The queue is emptied after each token.
     for(Node node : needsLineNum) {
       nodeLines.put (node, lineNum);
       nodeCols.put (node, colNum);
       sourceInfoMap.put (node, getLastSourceInfo());
     }
     needsLineNum.clear();
    
    return super.visit (n, argu);
  }
  
  /**
   * f0 -> Declarator()
   * f1 -> [ AttributeSpecifierList() ]
   * f2 -> [ <tt>=</tt> Initializer() ]
   */
  public Object visit( CST_InitDeclarator n, Object argu ) {
    
    // The base type is duplicated on the type stack before the declarator runs. Pointer, array and
    // function chunks pop and replace only the copy, so the next declarator still sees the shared
    // base. In "int *p, q;" p becomes int* while q stays int. The copy is popped at the end of
    // this method.
    needsLineNum.add (n);
    
    // push type for a possible anonymous type here
    typeStack.push (typeStack.peek ());
    
    // Declarator() will push:
    // - post declarator (like [x]) type on type stack
    // - declarator on var stack
    n.f0.accept ( this, argu );

    CVariable var = varStack.peek();
    CVariableDeclaration<?> vd = var.getDeclaration ();
    
    // Storage specifiers are peeked, not popped, because all declarators of one declaration share
    // them: "static int a, b;" makes both static. CST_Declaration pops the set once.
    Set<String> storeSpecs = storageSpecifierSetStack.peek ();
    
    addStorageSpec (vd, storeSpecs, n);

    // Typedef names are never registered as variables. The "%" mark tells CST_Declaration to turn
    // this variable into a TypeDef and strip the mark.
    if (isInTypeDef ()) {
      // add a prefix to mark our variable as a typedef name
      var.setLocalName( "%" + var.getLocalName() );
      
    } else {
      // Passing whether "=" is present lets putSymbol accept "int x; int x = 1;" and reject two
      // initialised definitions. The returned symbol may be the earlier one, and the initializer
      // below is then stored on it.
      var = putVariableSymbol (var.getLocalName(), var, n, true, true, n.f2.present ());
    }
    
    // The frame truncates the init stack back to its present size, whatever the initializer visit
    // leaves on it.
    Frame<InitVarInfo> f = new Frame<InitVarInfo> (initVarInfoStack);
    initVarInfoStack.push (new InitVarInfo (var));
      
    n.f1.accept(this, argu); // AttributeSpecifierList()
    n.f2.accept(this, argu); // initializer

    f.pop();
    
    addAttributes (vd);
    
    // An asm name read by CST_ASM is attached to this declaration and cleared, so it does not
    // carry over to the next declarator.
    vd.setAsm( asmStr );
    asmStr = null;
    
    // remove possible anonymous type on the type stack
    typeStack.pop();
    
    return null;
  }
  
  /** attribute specifier (between __attribute__ and ()) */  
  public Object visit (CST_AttributeSpecifier n, Object argu) {
    
    needsLineNum.add (n);
    
    // this will put attrib on atrib stack ...
    attributesStack.push ("");
    // The empty string is the accumulator that CST_AttributeSpecifierValue pops, extends and
    // pushes back.
    super.visit (n, argu);
    
    return null;
  }
  
  /** attribute specifier value */
  public Object visit (CST_AttributeSpecifierValue n, Object argu) {
    
    String attr = attributesStack.pop();
    
    for(Node node : n.f0.nodes) {
      
      NodeChoice nc = (NodeChoice) node;
      
      switch (nc.which) {
        case 0:
          // Token ID
          nc.accept (this, argu);
          attr += ((NodeToken)nc.choice).tokenImage;
          break;
        case 1:
          // "(" AttributeSpecifierList() ")"
          attributesStack.push ("");
          // A fresh accumulator collects the inner list, which is then wrapped in parentheses and
          // appended to the outer one.
          nc.accept (this, argu);
          attr += ("(" + attributesStack.pop() + ")");
          break;
      }
    }
    
    attributesStack.push (attr);
    
    return null;
  }
  
  /**
   * attribute specifier list
   */
  public Object visit (CST_AttributeSpecifierList n, Object argu) {
    asmStr = null;
    return super.visit (n,argu);
  }

  /**
   * string literal, possibly made of several concatenated tokens
   */
  public Object visit( CST_String n, Object argu) {
    // Adjacent literals merge into one quoted string: "ab" "cd" gives "abcd". An L on any piece
    // moves to the front of the whole.
    super.visit (n, argu);
    StringBuffer s = (StringBuffer)argu;
    s.append( "\"" );
    for( Node node : n.f0.nodes ) {
      String im = ((NodeToken)node).tokenImage;
      if( im.startsWith("L") ) {
        s.insert( 0, 'L' );
        im = im.substring( 1 );
      }
      s.append( im.substring(1,im.length()-1) );
    }
    s.append( "\"" );
    return null;
  }
  
  public Object visit( CST_ASM n, Object argu) {
    StringBuffer sb = new StringBuffer();
    
    super.visit (n, sb);
    
    // The text is left in asmStr for CST_InitDeclarator to attach to the declaration.
    asmStr = sb.toString();
    
    return null;
  }
  
  /**
   * f0 -> <ASM>
   * f1 -> [ <VOLATILE> ]
   * f2 -> "("
   * f3 -> StringLiteral()
   * f4 -> [ ASMOperands() ]
   * f5 -> ")"
   */
  public Object visit (CST_ASMStatement n, Object argu) {
    
    needsLineNum.add (n);
    
    StringBuffer sb = new StringBuffer();
    
    n.f0.accept (this, argu);
    n.f1.accept (this, argu);
    n.f2.accept (this, argu);
    n.f3.accept (this, sb);

    asmStat = new ASMStatement();
    asmStat.setExpr( sb.toString() );
    asmStat.setVolatile( n.f1.present() );

    // next to be parsed will be output operands
    asmIsOutOperand = true;
    // The flag is set before the operands, so the first ones are filed as outputs. CST_ASMOperands
    // clears it once its children are visited.
    n.f4.accept (this, argu);

    n.f5.accept (this, argu);

    pushStatement (asmStat);
    
    setSourceInfo (asmStat, n);

    // cleaning
    asmStat = null;
    
    return null;
  }
  
  /**
   * asm operands
   */
  public Object visit (CST_ASMOperands n, Object argu) {
    super.visit (n, argu);
    // at this point all outputs are done, next are input operands
    asmIsOutOperand = false;
    return null;
  }
  
  /**
   * asm operand
   */
  public Object visit (CST_ASMOperand n, Object argu) {
    StringBuffer sb = new StringBuffer();
    
    super.visit (n, sb);

    // TODO get operand mode from sb ( f1 )
    if (asmIsOutOperand) {
      
      // out operand
      asmStat.getOutOperands().add (expressionStack.pop());
      asmStat.getOutOperandStr().add (sb.toString ());
      asmStat.getOutOperandNames().add (n.f0.present() ? expressionStack.pop() : null);
      
    } else {
      
      // in operand
      asmStat.getInOperands().add ( expressionStack.pop());
      asmStat.getInOperandStr().add (sb.toString ());
      asmStat.getInOperandNames().add (n.f0.present() ? expressionStack.pop() : null);
      
    }
    
    return null;
  }
  
  public Object visit (CST_ASMClobber n, Object argu) {
    
    needsLineNum.add (n);
    
    StringBuffer sb = new StringBuffer();
    
    super.visit (n, sb);
    
    asmStat.getClobbers().add( sb.toString() );
    
    return null;
  }
  
  public Object visit (CST_TypeOf n, Object argu) {
    super.visit (n, argu);
    setCurrentType (new TypeOf (popExpression ()), n);
    return null;
  }

  /** debugging ... */
  public boolean isDebug() {
    return debug;
  }


  public void setDebug( boolean debug ) {
    this.debug = debug;
  }


  /** source code file name */
  public String getSource() {
    return source;
  }


  public void setSource( String source ) {
    this.source = source;
  }

  public void setSource( String source, int beginLine ) {
    this.source = source;
    this.beginLine = beginLine;
  }


  public boolean isEnableCheckRedef () {
    return enableCheckRedef;
  }


  public void setEnableCheckRedef (boolean enableCheckRedef) {
    this.enableCheckRedef = enableCheckRedef;
  }

  public CParser getParser() {
    return parser;
  }


  public void setParser (CParser parser) {
    this.parser = parser;
  }

  public boolean isKeepParsedSymbols() {
    return keepParsedSymbols;
  }

  public void setKeepParsedSymbols(boolean keepParsedSymbols) {
    this.keepParsedSymbols = keepParsedSymbols;
  }
  
  
}
