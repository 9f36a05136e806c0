package org.objectweb.think.codegen.lang.c;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.objectweb.think.codegen.common.Scope;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.cpp.MacroDeclaration;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.CTypeDefinition;
import org.objectweb.think.codegen.lang.c.type.EnumTDeclaration;
import org.objectweb.think.codegen.lang.c.type.EnumTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionT;
import org.objectweb.think.codegen.lang.c.type.StructOrUnionTDeclaration;
import org.objectweb.think.codegen.lang.c.type.StructT;
import org.objectweb.think.codegen.lang.c.type.StructTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.type.UnionTPredeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariablePredeclaration;
import org.objectweb.think.codegen.lang.c.var.Function;
import org.objectweb.think.codegen.writer.CodeGenWriter;

/**
 * This is a class for generating file block
 * It will create the header file and the source file 
 * from the statements added to it.
 */
public class GenFileBlock implements Scope,GenFileGenerator  {
    /**
     * where the statement should be put for the statements that can be put
     * in both
     */
    public enum Placement {
        LOCAL,
        GLOBAL,
        INFER
    }
    /**
     * if false, only rooted global declarations are generated
     */
    private boolean ignoreRoots = true;
    
    private Set<GenFileGenerator> includedBySource;
    private Set<GenFileGenerator> includedByHeader;
    
    private String fileName;
    private String baseMacroName;
    
    private  Map<String, CDeclaration<?>> symbols;
    private  Map<CDeclaration<?>, CDeclaration<?>> substitutes;
    private List<CVariableDeclaration<?>> localVarDeclarations;
    private List<CVariableDeclaration<?>> globalVarDeclarations;
    private List<CVariablePredeclaration<?>> globalVarPredeclarations;
    private List<CVariablePredeclaration<?>> localVarPredeclarations;
    // TODO: transform this structure in a list of bloc scope for type declarations
    private List<CTypeDefinition<?>> localTypeDeclarations;
    private List<CTypeDefinition<?>> globalTypeDeclarations;
    private List<CTypeDefinition<?>> localTypePredeclarations;
    private List<CTypeDefinition<?>> globalTypePredeclarations;
    
    private List<CDeclaration<?>> inlineFuncDeclarations;
    
    private List<MacroDeclaration> globalMacroDeclarations;
    private List<MacroDeclaration> localMacroDeclarations;
    private String headerFileIncPath;
    
    boolean hasNoHeader = false;
    
    private boolean closed = false;
    private boolean printInfo = false;
    private boolean printError = true;
    private boolean printWarning = true;
    
    // true if the block is created and never written
    private boolean isEmpty = true;
    
    private String formatMsg(String msg) {
        return "file block " + fileName + ": " + msg;
    }
    
    private void printInfo(String msg) {
        if (printInfo) {
            System.out.print("[codegen info]: " + formatMsg(msg));
        }
    }
    
    private void printError(String msg) {
        if (printError) {
            System.err.print("[codegen error]: " +formatMsg(msg));
        }
    }

    private void printlnError(String msg) {
        if (printError) {
            System.err.println("[codegen error]: " +formatMsg(msg));
        }
    }
    
    private void printlnInfo(String msg) {
        if (printInfo) {
            System.out.println("[codegen info]: " +formatMsg(msg));
        }
    }

    
    private void printWarning(String msg) {
        if (printWarning) {
            System.out.print("[codegen warning]: " +formatMsg(msg));
        }
    }
    
    private void printlnWarning(String msg) {
        if (printWarning) {
            System.out.println("[codegen warning]: " +formatMsg(msg));
        }
    }
    
    public void setFileName(String name) {
        fileName = name;
        baseMacroName = name.replace('.', '_').
            replace(File.separatorChar, '_').toUpperCase();
    }
    
    public GenFileBlock(String fileName, String headerFileIncPath) {
        setFileName(fileName);
        includedBySource = new HashSet<GenFileGenerator>();
        includedByHeader = new HashSet<GenFileGenerator>();
        
        includedBySource.add(this);
        globalVarDeclarations = new LinkedList<CVariableDeclaration<?>>(); 
        localVarDeclarations = new LinkedList<CVariableDeclaration<?>>();
        localVarPredeclarations = new LinkedList<CVariablePredeclaration<?>>();
        globalVarPredeclarations = new LinkedList<CVariablePredeclaration<?>>();
        globalTypeDeclarations = new LinkedList<CTypeDefinition<?>>();
        globalTypePredeclarations = new LinkedList<CTypeDefinition<?>>();
        localTypeDeclarations = new LinkedList<CTypeDefinition<?>>();
        localTypePredeclarations = new LinkedList<CTypeDefinition<?>>();
        inlineFuncDeclarations = new LinkedList<CDeclaration<?>>();
        globalMacroDeclarations = new LinkedList<MacroDeclaration>();
        localMacroDeclarations = new LinkedList<MacroDeclaration>();
        symbols = new HashMap<String, CDeclaration<?>>();
        substitutes = new HashMap<CDeclaration<?>, CDeclaration<?>>();
        if (!headerFileIncPath.equals("") && !headerFileIncPath.endsWith(File.separator)) {
            headerFileIncPath+=File.separator;
        }
        this.headerFileIncPath = headerFileIncPath;

    }

    
    public void addStatement(Statement s) {
        addStatement(s, Placement.INFER);
    }
    
    public void addStatement(Statement s, boolean addToRoot) {
        addStatement(s, Placement.INFER);
        if (addToRoot) {
            addRoot((CDeclaration) s);
        }
    }
    
    public void addStatements(Collection<CStatement> statements, boolean addToRoot) {
        for (CStatement st: statements) {
            addStatement(st, Placement.INFER);
            if (addToRoot) {
                addRoot((CDeclaration) st);
            }
        }
    }
    
    private CDeclaration<?> getSubstitute(CDeclaration<?> d) {
        CDeclaration<?> res = substitutes.get(d);
        if (res == null) {
            return d;
        } else {
            assert res!=d;
            return getSubstitute(res);
        }
    }
    
    private void mergeVarDecl(CVariableDeclaration<?> oldDecl, CVariableDeclaration<?> newDecl) {
        if (oldDecl.hasStorageSpecifier("extern") && !newDecl.hasStorageSpecifier("extern")) {
            oldDecl.removeStorageSpecifier("extern");
        }
        for(String spec: newDecl.getStorageSpecifiers()) {
            if (!spec.equals("extern")) {
                oldDecl.addStorageSpecifier(spec);
            }
        }
    }
    
    /**
     * 
     * @param vd
     * @return true if the variable already exists
     */
    private boolean addVarSymbol(CVariableDeclaration<?> vd) {
        // check for conflict
        CDeclaration<?> old = symbols.get(vd.getName());
        if (old == vd) {
            return true;
        }
        if (old!=null) {
            if (old instanceof CVariableDeclaration) {
                if (!old.getType().isCompatibleWith(vd.getType())) {
                    throw new Error("cannot add twice the same variable symbol with different types: "+vd.getName());
                }
                if (!old.getType().hasCompatibleQualifiers(vd.getType())) {
                    throw new Error("conflicting type qualifiers: "+vd.getName());
                }
                mergeVarDecl((CVariableDeclaration)old, vd);
                substitutes.put(vd, old);
                return true;
            } else {
                throw new Error("cannot add twice the same symbol with different kinds (type vs variable)");
            }
        }
        symbols.put(vd.getName(), vd);
        return false;
    }

    private boolean addTypeSymbol(CTypeDefinition<?> td) {
        if (td instanceof StructTPredeclaration || td instanceof UnionTPredeclaration
                 || td instanceof EnumTPredeclaration) {
            return true;
        }
        CDeclaration<?> old = symbols.get(td.getName());
        if (old == td) {
            return false;
        }
        if (old!=null) {
            if (old instanceof CTypeDefinition) {
                throw new Error("cannot add twice the same type symbol: '"+old.getName());
            } else {
                throw new Error("cannot add twice the same symbol with different kinds (type vs variable)");
            }
        }
        symbols.put(td.getName(), td);
        return false;
    }
    
    public void addStatement(Statement s, Placement where) {
        if (closed) {
            throw new Error("File block is closed");
        }
        if (s==null) {
            printlnWarning("addStatement called w/ null statement");
            return;
        }
        isEmpty = false;
        if (s instanceof CDeclaration) {
            CDeclaration<?> d = (CDeclaration<?>)s;
            if (d.getScope()!=this && d.getScope() instanceof GenFileBlock) {
                throw new Error("declaration already put into another file");
            }
            d.setScope(this);
            if (d instanceof CVariableDeclaration) {
                CVariableDeclaration<?> vd = (CVariableDeclaration<?>)d;
                if (vd.getVar().getVariableContainer()!=null) {
                    // variables that belong to a container are not added 
                    // to the file block
                    return;
                }

                addVarSymbol(vd);

                if (where.equals(Placement.INFER)) {
                    if (vd.getVar().isStatic() || vd.hasStorageSpecifier("extern")) {
                        where = Placement.LOCAL;
                    } else {
                        where = Placement.GLOBAL;
                    }
                }
                if (where.equals(Placement.LOCAL)) {
                    printlnInfo(": adding declaration for local variable "+vd.getVar().getLocalName());
                    localVarDeclarations.add(vd);
                } else {  // global
                    printlnInfo(": adding declaration for global variable "+vd.getVar().getLocalName());
                    globalVarDeclarations.add(vd);
                }
            } else if (d instanceof CTypeDefinition) {
                CTypeDefinition<?> td = (CTypeDefinition<?>)d;
                if (addTypeSymbol(td)) {
                    return;
                }
                if (d instanceof TypeDef) {
                    if (where.equals(Placement.LOCAL)) {
                        localTypeDeclarations.add(td);
                        printlnInfo(": adding local typedef "+td.getName());
                    } else {
                        globalTypeDeclarations.add(td);
                        printlnInfo(": adding global typedef "+td.getName());
                    }
                } else if (d instanceof StructOrUnionTDeclaration) {
                    if (where.equals(Placement.LOCAL)) {
                        printlnInfo(": adding local "+td.getType().toString());
                        localTypeDeclarations.add(td);
                    } else {
                        printlnInfo(": adding global "+td.getType().toString());
                        globalTypeDeclarations.add(td);
                    }
                } else if (d instanceof EnumTDeclaration) {
                    if (where.equals(Placement.LOCAL)) {
                        printlnInfo(": adding local "+td.getType().toString());
                        localTypeDeclarations.add(td);
                    } else {
                        printlnInfo(": adding global "+td.getType().toString());
                        globalTypeDeclarations.add(td);
                    }
                } else if (s instanceof StructTPredeclaration) {
                    if (where.equals(Placement.LOCAL)) {
                        printlnInfo(": adding local "+td.getType().toString());
                        localTypeDeclarations.add(td);
                    } else {
                        printlnInfo(": adding global "+td.getType().toString());
                        globalTypeDeclarations.add(td);
                    }
                } else if (s instanceof UnionTPredeclaration) {
                    if (where.equals(Placement.LOCAL)) {
                        printlnInfo(": adding local "+td.getType().toString());
                        localTypeDeclarations.add(td);
                    } else {
                        printlnInfo(": adding global "+td.getType().toString());
                        globalTypeDeclarations.add(td);
                    }
                } else {
                    printWarning("skipping following statement ");
                    CGenerator.toStdOut((CStatement)s);
                    printlnWarning("\n====");
                }
            } else if (s instanceof MacroDeclaration) {
                MacroDeclaration md = (MacroDeclaration)s;
                if (where.equals(Placement.LOCAL)) {
                    printlnInfo(": adding local macro "+md.getName());
                    localMacroDeclarations.add(md);
                } else {
                    printlnInfo(": adding global macro "+md.getName());
                    globalMacroDeclarations.add(md);
                }
            } 
        } else if (s instanceof StatementBlock) {
            for (CStatement st : (StatementBlock)s) {
                addStatement(st, where);
            }
        } else {
            printWarning("skipping following statement since only CDeclaration and " +
                    "StatementBlock are handled at the moment");
            CGenerator.toStdOut((CStatement)s);
            printlnWarning("\n====");
        }
    }

    private void resolveIncludes(Collection<CVariableDeclaration<?>> varDecl, 
            Collection<CTypeDefinition<?>> typeDef, Set<GenFileGenerator> fbSet)
    {
        for (CVariableDeclaration<?> vd: varDecl) {
            printlnInfo("Found reference to variable "+vd.getName());
            resolveInclude(vd, fbSet);
        }
        for (CTypeDefinition<?> td: typeDef) {
            printlnInfo("Found reference to type "+td.getName());
            resolveInclude(td, fbSet);
        }
    }
    
    private void trackRef(List<? extends CStatement> l, ReferenceTracker refTracker) {
        for (CStatement s: l) {
            s.accept(refTracker);
        }
    }
    
    private void resolveIncludesHeader()
    {
        ReferenceTracker refTracker = new ReferenceTracker();
        // TODO: add detection of external functional requiement here
        // for example, if variables that are in a rooted include this, there
        // reference must be added on the fly in this file
        while (!headerStatementsToTrack.isEmpty()) {
            trackRef(headerStatementsToTrack, refTracker);
            headerStatementsToTrack.clear();
            resolveIncludes(refTracker.referencedVariables.values(), 
                    refTracker.referencedTypes.values(), includedByHeader);
        }

    }
    
    private void resolveIncludesSource()
    {
        Map<String, CVariableDeclaration<?>> referencedVariables = new HashMap<String, CVariableDeclaration<?>>();
        Map<String, CTypeDefinition<?>> referencedTypes = new HashMap<String, CTypeDefinition<?>>();
        ReferenceTracker refTracker = new ReferenceTracker(referencedVariables, referencedTypes, false);
        
        // TODO: add detection of external functional requiement here
        // for example, if variables that are in a rooted include this, there
        // reference must be added on the fly in this file
        
        trackRef(globalVarDeclarations, refTracker);
        trackRef(localVarDeclarations, refTracker);
        trackRef(localTypeDeclarations, refTracker);
        
        resolveIncludes(referencedVariables.values(), referencedTypes.values(), includedBySource);
        // remove the ones that are already included by the header file;
        includedBySource.removeAll(includedByHeader);

    }

    private void renameType(CTypeDefinition d) {
        if (d.getScope() != this) return;
        d.setUserName(d.getUserName()+"__"+baseMacroName);
        if (d instanceof TypeDef) {
            TypeDef<?> td = (TypeDef<?>) d; 
            if (td.getReferencedType() instanceof StructOrUnionT) {
                StructOrUnionTDeclaration sorud = (StructOrUnionTDeclaration) 
                    ((StructOrUnionT)td.getReferencedType()).getDeclaration();
                if (sorud != null) { // can be null if struct anonymous!
                    sorud.setUserName(sorud.getUserName()+"__"+baseMacroName);
                }
            }
        }
    }
    
    private void resolveInclude(CDeclaration<?> d, Set<GenFileGenerator> inc) {
        d = getSubstitute(d);
        Scope scope = d.getScope();
        if (scope == null && d instanceof StructOrUnionTDeclaration) {
            // anonymous structure or union
            scope = this;
        }
        if (scope instanceof GenFileGenerator)
        {
            if (scope != this) {
                // means from another file
                printlnInfo("Found reference to external symbol "+d.getName());
                inc.add((GenFileGenerator) scope);
            } else {
                if (inc == this.includedByHeader) {
                    // FIXME: it must be declared in the header file
                    // might be problem with an anonymous struct since in that case
                    // it is a statement of the source, not the header! this is just a workaround
                    // but should work mostly..
                    if (d.getScope() == null) { // anonymous struct or union
                        renameType((CTypeDefinition)d);
                    } else if (localTypeDeclarations.contains(d)) {
                        renameType((CTypeDefinition)d);
                        localTypeDeclarations.remove(d);
                        globalTypeDeclarations.add((CTypeDefinition) d);
                        addGlobTypeToInspect((CTypeDefinition)d);   
                    } else if (localVarDeclarations.contains(d)) {
                        // Note: if static, should be in localVarDeclaration
                        CVariableDeclaration<?> vd = (CVariableDeclaration<?>) d;
                        // global variable without static, will be declared 
                        // without extern from header file, since it 
                        // could be no static function declared in and the name
                        // might be not mangled -> conflicting symbol errors
                        // TODO : add a mangling scheme depending of fctScheme
                        if (!vd.hasStorageSpecifier("extern")) {
                            vd.setName(vd.getName()+"__"+baseMacroName);
                        } 
                        // put in global declarations
                        localVarDeclarations.remove(vd);
                        if (!this.addGlobVarToInspect(vd)) {
                            globalVarDeclarations.add(vd);
                        }
                    }
                }
                printlnInfo("Skip reference to local symbol "+d.getName());
            }
        } else if (d.getScope()!=null){
            printlnInfo("Found reference to not file scope symbol "+d.getName());
        } 
        
    }
    
    private void generateIncludes(Set<GenFileGenerator> inc, CodeGenWriter cw)
    {
        if (inc.size() == 0) {
            return;
        }
        cw.outln("// Includes of referenced files");
        if (inc.remove(this)) {
            // case if rooted by header
            cw.outln("#include <"+getIncPath()+">");
        }
        for(GenFileGenerator fb: inc) {
            cw.outln("#include <"+fb.getIncPath()+">");
        }
    }
    
    private <Element extends CStatement> void generateStatements(List<Element>sb, String header, 
            CodeGenWriter cw, CGenerator gen)
    {
        if (sb.size() > 0) {
            cw.outln("");     
            cw.outln("");
            cw.outln("// "+header);
            cw.outln("");
            StatementBlock statBlk = new StatementBlock();
            statBlk.addAll(sb);
            statBlk.accept(gen);
        }
    }
    
    // generates the header file; close() must have been called already
    public boolean generateHeader(CodeGenWriter cw, CGenerator gen) {
        if (!closed) {
            throw new Error("File block is not closed");
        }
        cw.setCurrentFileBlock(this);
        gen.resetLineInfo();
        cw.outln("/* ============================================================================== ");
        cw.outln(" * Generated code of file "+fileName+".h");
        cw.outln(" * Automatically generated using codegen, do not edit");
        cw.outln(" * ============================================================================== */");
        cw.outln("");
        cw.outln("// Prevent from recursive includes");
        cw.outln("#if !defined("+baseMacroName+"_H)");
        cw.outln("#define "+baseMacroName+"_H");
        
        if (globalVarPredeclarations.size() != 0) {
            cw.outln("// EXTERN Macro definition, so that variables are declared extern");
            cw.outln("// when not included from dual source file "+fileName+".c");
            cw.outln("#if defined(EXTERN)");
            cw.outln("#  undef EXTERN");
            cw.outln("#endif");
            cw.outln("#if defined(INCLUDED_FROM_"+baseMacroName+"_C)");
            cw.outln("#  define EXTERN");
            cw.outln("#else");
            cw.outln("#  define EXTERN extern");
            cw.outln("#endif");
        }

        generateStatements(globalTypePredeclarations, "Local type predeclarations", cw, gen);
        generateIncludes(includedByHeader, cw);
        generateStatements(globalTypeDeclarations, "Global type declarations", cw, gen);
        generateStatements(globalVarPredeclarations, "Global variable predeclarations", cw, gen);
        generateStatements(inlineFuncDeclarations, "Inline function declarations", cw, gen);
        
        cw.outln("#endif");
        
        return true;
    }
    
    public String getIncPath() {
        if (this.hasNoHeader) {
            return headerFileIncPath + fileName+".c";
        } else {
            return headerFileIncPath + fileName+".h";
        }
    }
    
    public boolean generateSource(CodeGenWriter cw, CGenerator gen) {
        if (!closed) {
            throw new Error("File block is not closed");
        }
        cw.setCurrentFileBlock(this);
        gen.resetLineInfo();
        cw.outln("/* ============================================================================== ");
        cw.outln(" * Generated code of file "+fileName+".c");
        cw.outln(" * Automatically generated using codegen, do not edit");
        cw.outln(" * ============================================================================== */");
        cw.outln("");
        cw.outln("#define INCLUDED_FROM_"+baseMacroName+"_C 1");

        generateIncludes(includedBySource, cw);
        generateStatements(localTypePredeclarations, "Local types predeclarations", cw, gen);
        generateStatements(localTypeDeclarations, "Local types declarations", cw, gen);
        generateStatements(localVarPredeclarations, "Local variable predeclarations", cw, gen);
        generateStatements(globalVarDeclarations, "Global variable declarations", cw, gen);
        generateStatements(localVarDeclarations, "Local variable declarations", cw, gen);
        
        
        return true;
    }



    public boolean isHasNoHeader() {
        return hasNoHeader;
    }

    public void setHasNoHeader(boolean hasNoHeader) {
        this.hasNoHeader = hasNoHeader;
    }
    
    private void reorderTypeDeclarations(
            List<CTypeDefinition<?>> initialList,
            List<CTypeDefinition<?>> resList, 
            CTypeDefinition<?> td,
            List<CTypeDefinition<?>> structOrUnionList,
            Stack<CTypeDefinition<?>> stack)
    {
        if (stack.contains(td)) {
            return; // already in stack.
        }
        if (!initialList.contains(td)) {
            return;
        }
        // a struct or union can happen twice 
        if (resList.contains(td) || structOrUnionList.contains(td)) {
            return; // already treated;
        }
        
        stack.push(td);
        
        ReferenceTracker refTracker = new ReferenceTracker();
        td.accept(refTracker);
        for (CTypeDefinition<?> depTd: refTracker.getReferencedTypes().values()) {
            if (depTd == td) {
                // e.g. struct s1 *next in struct s1 {...}
                continue;
            }
            reorderTypeDeclarations(initialList, resList, depTd, structOrUnionList, stack);
        }
        // we put struct/unions at the end and only their predeclarations
        // it is easier to manage, because anonymous 
        //structure won't be declared as predeclarations
        
        if (td instanceof TypeDef) {
            resList.add(td);
        } else if (td instanceof StructOrUnionTDeclaration) {
            structOrUnionList.add(td);
            resList.add(0,((StructOrUnionTDeclaration) td).getPredeclaration());
        } else if (td instanceof StructTPredeclaration ||
                   td instanceof UnionTPredeclaration) {
            // we put the predeclarations before
            // the others
            resList.add(0, td);
        } else if (td instanceof EnumTPredeclaration ||
                   td instanceof EnumTDeclaration) {
            resList.add(0, td);
        }

        stack.pop();
    }
    
    private List<CTypeDefinition<?>> reorderTypeDeclarations(List<CTypeDefinition<?>> list)
    {
        List<CTypeDefinition<?>> resList = new LinkedList<CTypeDefinition<?>>();
        List<CTypeDefinition<?>> structOrUnionList = new LinkedList<CTypeDefinition<?>>();
        Stack<CTypeDefinition<?>> stack = new Stack<CTypeDefinition<?>>();
        for (CTypeDefinition<?>td: list) {
            reorderTypeDeclarations(list, resList, td, structOrUnionList, stack);
        }
        resList.addAll(structOrUnionList);
        return resList;
    }
    
    private boolean addGlobVarToInspect(CVariableDeclaration<?> vd) {
        boolean remove = false;
        if (!this.ignoreRoots) {
            if (!this.roots.contains(vd)) {
                printlnInfo("discarding declaration of unreachable global variable "+vd.getName());
                return true;
            }
        }
        CVariable var = vd.getVar(); 
        if (var instanceof Function && ((Function)var).isInline()) {
            // we put inline functions in the header, not the predeclaration
            // and we remove them from the global statements
            remove = true;
            inlineFuncDeclarations.add(vd);
            CVariablePredeclaration<?> preDecl = vd.newPredeclaration();
            globalVarPredeclarations.add(preDecl);
            headerStatementsToTrack.add(vd);
        } else {
            if (vd.hasStorageSpecifier("static")) {
                // a static variable slipped in the global declaration?!
                // this is incorrect, but we correct it anyway
                vd.removeStorageSpecifier("static");
            }
            CVariablePredeclaration<?> preDecl = vd.newPredeclaration();
            if (vd.hasStorageSpecifier("extern")) {
                remove = true;
            } else {
                preDecl.addStorageSpecifier("EXTERN");
            }
            globalVarPredeclarations.add(preDecl);
            headerStatementsToTrack.add(preDecl);
        }
        return remove;
    }
    
    private void addGlobTypeToInspect(CTypeDefinition<?> td) {
        headerStatementsToTrack.add(td);
    }
    
    // close the file, prepare the statements to be generated as source or 
    // header
    public void close(){
        this.closed = true; 
        Iterator<CVariableDeclaration<?>> iter = globalVarDeclarations.iterator();
        while (iter.hasNext()){
            CVariableDeclaration<?> d = iter.next();
            if (addGlobVarToInspect(d)) { // if variabled is declared extern
                // it is useful only for dependency analysis and can be removed
                iter.remove();
            }
        }
        for (CTypeDefinition<?>td: globalTypeDeclarations) {
            addGlobTypeToInspect(td);
        }
        
        resolveIncludesHeader();
        
        // inline functions are generated in the header
        globalVarDeclarations.removeAll(inlineFuncDeclarations);
        resolveIncludesSource();
        Iterator<CVariableDeclaration<?>> it = localVarDeclarations.iterator();
        while (it.hasNext()) {
            CVariableDeclaration<?>d = it.next();
            // we remove nonrooted declaration only for local variables
            if (!this.roots.contains(d)) {
                printlnInfo("discarding declaration of unreachable local variable "+d.getName());
                it.remove();
                continue;
            }
            CVariable var = d.getVar();
            CType t = var.getType();
            boolean  isAnonymousStruct = false;
            if (t instanceof StructT
                    && (((StructT) t).getDeclaration() == null || ((StructT) t).getDeclaration().getName() == null)) {
                // anonymous struct without declaration
                isAnonymousStruct = true;
            }
            localVarPredeclarations.add(((CVariableDeclaration<?>) getSubstitute(d)).newPredeclaration());
            if (d.hasStorageSpecifier("extern")) {
                // declaration is not useful in the object file
                it.remove();
            }
               
            // if the var is not static and not extern we put in both declaration
            // and predeclaration
        }
            
        this.globalTypeDeclarations = reorderTypeDeclarations(globalTypeDeclarations);
        this.localTypeDeclarations = reorderTypeDeclarations(localTypeDeclarations);
    }


    public boolean isPrintInfo() {
        return printInfo;
    }


    public void setPrintInfo(boolean printInfo) {
        this.printInfo = printInfo;
    }
    
    public Scope getParentScope() {
        return null;
    }
    
    public void setParentScope(Scope scope) {
        throw new UnsupportedOperationException();
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public Set<CDeclaration<?>> roots = new HashSet<CDeclaration<?>>(); 
    
    private List<CStatement> headerStatementsToTrack = new LinkedList<CStatement>();
    
    private int anonymousStructNum = 0;
    
    public Set<CDeclaration<?>> getRoots() {
        return roots; 
    }
    
    public void addRoot(CDeclaration<?> d)
    {
        roots.add(d);
    }


    public boolean isIgnoreRoots() {
        return ignoreRoots;
    }


    public void setIgnoreRoots(boolean ignoreRoots) {
        this.ignoreRoots = ignoreRoots;
    }
    
    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isReachable(CVariableDeclaration vd) {
        return roots.contains(vd); // TODO: check that this test is ok..
    }

    public boolean hasEmptyHeader() {      
        return false;
    }
    
    public boolean hasEmptySource() {      
        
        return false;
    }
}
