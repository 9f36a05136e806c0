package DOLC;

import java.util.logging.Level;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.StructTPredeclaration;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.var.CBasicVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;

import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.metamodelAPI.BipCreator;

public class DOLC2BIPInitVisitor extends DOLC2BIPVisitor {
    // This class is used to generate the initialization action of
    // generated code components. Sub functions of the init function are ignored
    // except for variable declaration. Only the init function body is generated

    public DOLC2BIPInitVisitor(String entryFunctionName, Module bipModule, AtomType atom, PetriNet behavior, boolean fold) {
        super(entryFunctionName, bipModule, atom, behavior,fold);
    }

    /**
     * Must be set before the entry function is visited; otherwise string concatenation writes
     * "null" into the generated init code.
     */
    public void setProcessLocalStateInstanceName(String name) {
        processLocalStateInstanceName = name;
    }

    public void setProcessInstanceName(String name) {
        processInstanceName = name;
    }

    @Override
    public void visit(AbstractBlock<?> b)
    {
        // Statements declared in header files are skipped. Before the entry function is met,
        // everything except function definitions is ignored; afterwards, later siblings are
        // collected too.
        int size = b.size();
        for (int i = 0; i < size; i++)
        {
            Statement s = b.get(i);
            if (!this.isStmtInHeaderFile(s)) { // do not generate the type definition of header files
                if (s instanceof CStatement) {
		            // all sub-functions of InitFunction are declarations (variables/functions) or calls to internal functions
                    if (s instanceof FunctionDefinition) {
                        // Only handle entry function
                        FunctionDefinition<?> fDef = (FunctionDefinition<?>) s;
                        // The entry function is matched by exact name. activated is set before
                        // visiting it so that statements reached through its body pass the
                        // activated check.
                        if (fDef.getName().equals(entryFunction)) {
                            activated = true;
                            fDef.accept(this);
                        }
                    }
                    else if (activated) { // add code to initialise block if the entry function has already been encountered
                        if (s instanceof CBasicVariableDeclaration) {
                            CBasicVariableDeclaration declaration = (CBasicVariableDeclaration) s;
                            declaration.accept(this);
                        }
                        else if (s instanceof FunctionCall) {
                            FunctionCall<?> fCall = (FunctionCall<?>) s;
                            fCall.accept(this);
                        }
                        else if (s instanceof Return) {
                            Return r = (Return) s;
                            r.accept(this);
                        }
                        else if (s instanceof For) {
                            For f = (For) s;
                            f.accept(this);
                        }
                        else if (s instanceof WhileDo) {
                            WhileDo w = (WhileDo) s;
                            w.accept(this);
                        }
                        else if (s instanceof IfElse) {
                            IfElse ie = (IfElse) s;
                            ie.accept(this);
                        }
                        else if (s instanceof TypeDef) {
                            TypeDef<?> t = (TypeDef<?>) s;
                            t.accept(this);
                        }
                        else if (s instanceof Assignment) {
                            Assignment ass = (Assignment) s;
                            ass.accept(this);
                        }
                        else if (s instanceof StructTPredeclaration)
                        {
                        	// ignore it, since the declaration is useless for models
                        }
                        else if (s instanceof CStatement) {
                            // process the remaining types of statements
                            if (fold_code_block == true) {
                                // With folding on, only statements not recorded in
                                // contains_interaction are added; an interaction here is not
                                // supported.
                                if (contains_interaction.containsKey(s) == false) {
                                    logger.log(Level.INFO,"Adding statement to block: " + generateCodeFromCodegen(s));
                                    current_block.add((CStatement) s);
                                }
                                else {
                                    // With assertions disabled, the statement is silently dropped
                                    // and generation continues.
                                    assert(false): "inner interaction not handled";
                                    // at this moment, interactions cannot be located inside sub-functions called
                                    // from the init function
                                }
                            }
                            else {
                                logger.log(Level.INFO,"Adding statement to block: " + generateCodeFromCodegen(s));
                                current_block.add((CStatement) s);
                            }
                        }
                        else
                        {
                            assert(false): "unforseen case";
                        }
                    }
                } else {
                    // A statement that is not a CStatement ends the visit of the whole block, so
                    // the remaining siblings are never examined.
                    return;
                }
            }
        }
    }

    @Override
    public <RetTypeClass extends CType> void visit(FunctionDefinition<RetTypeClass> s) {
        // visit the function definition
        // create a new opaque action with the corresponding code
        logger.log(Level.INFO, "Entering function (" + s.getName() + "), creating initialization block");
        // Each function definition starts a fresh block, so statements collected earlier are
        // discarded.
        current_block = new StatementBlock();
        // With a null function block, the action holds only the pointer setup and
        // processInitialBlockCode.
        FunctionBlock fb = s.getFuncBlock(false);
        if (fb != null) {
            fb.accept(this);
        }
        // copy the initial code (starting with the initialization of the local pointer.
        String generated_code = "\n" + processInstanceName +
                                ".local = &" + processLocalStateInstanceName + ";\n";
        // also initialize the process pointer p
        generated_code += "p = &" + processInstanceName + ";\n\n";
        initialization_block = current_block;
        generated_code += generateCodeFromCodegen(initialization_block);
        generated_code += processInitialBlockCode;
        // create the opaque action using the previously generated code
        OpaqueAction init_action = BipCreator.createOpaqueAction(generated_code);
        // set the initialization
        behav.setInitialization(init_action);
    }
}
