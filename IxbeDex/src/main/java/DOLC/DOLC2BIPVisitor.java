package DOLC;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.expr.Assignment;
import org.objectweb.think.codegen.lang.c.CBasicVisitor;
import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CGenerator;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CodeGenCHelper;
import org.objectweb.think.codegen.lang.c.SourceInfo;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.objectweb.think.codegen.lang.c.control.Break;
import org.objectweb.think.codegen.lang.c.control.Continue;
import org.objectweb.think.codegen.lang.c.control.DoWhile;
import org.objectweb.think.codegen.lang.c.control.For;
import org.objectweb.think.codegen.lang.c.control.GotoStatement;
import org.objectweb.think.codegen.lang.c.control.IfElse;
import org.objectweb.think.codegen.lang.c.control.Return;
import org.objectweb.think.codegen.lang.c.control.SwitchCase;
import org.objectweb.think.codegen.lang.c.control.WhileDo;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.CString;
import org.objectweb.think.codegen.lang.c.expr.CVariableExpression;
import org.objectweb.think.codegen.lang.c.expr.Cast;
import org.objectweb.think.codegen.lang.c.expr.FunctionCall;
import org.objectweb.think.codegen.lang.c.type.CType;
import org.objectweb.think.codegen.lang.c.type.TypeDef;
import org.objectweb.think.codegen.lang.c.var.CBasicVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.FunctionBlock;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;
import org.objectweb.think.codegen.writer.StringBufferCodeGenWriter;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipUtil;

/**
 * Translates the fire function of a DOLC process into the Petri net of its BIP atom.
 * <p>
 * From the initial place IDLE, a transition on the exported port Start enters the body. Each
 * statement calling DOL_read or DOL_write becomes a transition on the exported port named by the
 * call (a string literal), whose action holds the code gathered since the previous transition and
 * the statement itself. An if, while, for, do or switch holding such a call (or any of them when
 * folding is off) becomes places S1, S2, ... and transitions on the internal port tau, guarded by
 * its condition printed as C. The end of the body, or a return, leads to one transition on the
 * exported port Finish back to IDLE. Locals become data of the atom; the initial values of static
 * ones go into processInitialBlockCode, the others are assigned in place.
 * <p>
 * With no current place (the init function), nothing is split: statements are gathered whole.
 */
public class DOLC2BIPVisitor extends CBasicVisitor {

	protected String entryFunction;

	protected Module bipModule;

	protected AtomType atom;

	protected PetriNet behav;

	protected boolean fold_code_block;

	protected boolean activated = false;

	/** The statements holding a DOL_read or DOL_write call, by identity. */
	protected Map<Statement, Boolean> contains_interaction = new IdentityHashMap<Statement, Boolean>();

	/** The statements holding a return, which cannot stay inside an action of the fire function. */
	private final Map<Statement, Boolean> contains_return = new IdentityHashMap<Statement, Boolean>();

	protected StatementBlock current_block = new StatementBlock();

	protected StatementBlock initialization_block;

	protected String processInitialBlockCode = "";

	protected String processInstanceName;

	protected String processLocalStateInstanceName;

	protected Logger logger = Logger.getLogger(DOLC2BIPVisitor.class.getName());

	/** The initial place; null outside the fire function. */
	private State idle;

	/** Where the next transition starts; null when nothing is split, or after a return. */
	private State current_place;

	/** The guard of the next transition leaving current_place, or null. */
	private String pending_guard;

	/** The place before Finish, once a return needs it. */
	private State end;

	private int places = 0;

	/**
	 * Instantiates a new visitor.
	 *
	 * @param entryFunctionName the name of the function to translate
	 * @param bipModule the module holding the port types
	 * @param atom the atom type of the process
	 * @param behavior the Petri net of the atom
	 * @param fold whether a control statement without interaction stays whole in one action
	 */
	public DOLC2BIPVisitor(String entryFunctionName, Module bipModule, AtomType atom, PetriNet behavior, boolean fold) {
		this.entryFunction = entryFunctionName;
		this.bipModule = bipModule;
		this.atom = atom;
		this.behav = behavior;
		this.fold_code_block = fold;
	}

	/**
	 * Translates the entry function found in the parsed code of a process.
	 *
	 * @param code the parsed C code
	 */
	public void translate(StatementBlock code) {
		scan(code);
		code.accept(this);
	}

	protected boolean isStmtInHeaderFile(Statement s) {
		SourceInfo si = s.getSourceInfo();
		return si != null && si.fileName != null && si.fileName.endsWith(".h");
	}

	protected String generateCodeFromCodegen(Statement s) {
		StringBufferCodeGenWriter w = new StringBufferCodeGenWriter();
		CGenerator g = new CGenerator(w);
		g.setOutputSourceLineInfo(false);
		((CStatement) s).accept(g);
		return w.toString();
	}

	/** Visits the definition of the entry function found among the top-level statements. */
	@Override
	public void visit(AbstractBlock<?> b) {
		for (Statement s : b) {
			if (!activated && s instanceof FunctionDefinition && !isStmtInHeaderFile(s)
					&& ((FunctionDefinition<?>) s).getName().equals(entryFunction))
				((FunctionDefinition<?>) s).accept(this);
		}
	}

	/** Translates the fire function: Start, its body, then Finish. */
	@Override
	public <RetTypeClass extends CType> void visit(FunctionDefinition<RetTypeClass> s) {
		FunctionBlock fb = s.getFuncBlock(false);
		if (fb == null)
			return;
		activated = true;
		idle = BipCreator.createState("IDLE", atom, true);
		current_place = idle;
		jump(newPlace(), port("Start", true));
		port("Finish", true);
		translateSequence(fb);
		// one Finish transition, with no guard: returns and a guarded end meet in a place before it
		if (end != null || pending_guard != null) {
			if (end == null)
				end = newPlace();
			if (current_place != null)
				jump(end, port("tau", false));
			current_place = end;
		}
		jump(idle, port("Finish", true));
	}

	@Override
	public <TypeClass extends CType> void visit(CVariableDeclaration<TypeClass> d) {
		translateStatement(d);
	}

	@Override
	public <RetTypeClass extends CType> void visit(FunctionCall<RetTypeClass> e) {
		translateStatement(e);
	}

	@Override
	public <TypeClass extends CType> void visit(Assignment<TypeClass> e) {
		translateStatement(e);
	}

	@Override
	public void visit(Return c) {
		translateStatement(c);
	}

	@Override
	public void visit(IfElse c) {
		translateStatement(c);
	}

	@Override
	public void visit(WhileDo c) {
		translateStatement(c);
	}

	@Override
	public void visit(For c) {
		translateStatement(c);
	}

	@Override
	public <TypeClass extends CType> void visit(TypeDef<TypeClass> d) {
		translateStatement(d);
	}

	private void translateSequence(Iterable<? extends Statement> statements) {
		for (Statement s : statements)
			translateStatement(s);
	}

	private void translateStatement(Statement s) {
		boolean control = s instanceof IfElse || s instanceof SwitchCase || s.getClass() == CBlock.class
				|| s instanceof WhileDo || s instanceof For || s instanceof DoWhile;
		if (s instanceof CVariableDeclaration && !(s instanceof FunctionDefinition)) {
			declare((CVariableDeclaration<?>) s);
		} else if (idle != null && current_place == null) {
			logger.log(Level.WARNING, "Unreachable statement dropped: " + generateCodeFromCodegen(s));
		} else if (s instanceof Return) {
			CExpression<?> e = ((Return) s).getReturnExpr();
			if (e != null && !scan(e).isEmpty())
				translateStatement(e);
			if (idle != null && current_place != null) {
				if (end == null)
					end = newPlace();
				jump(end, port("tau", false));
				current_place = null;
			}
		} else if (current_place == null || !contains_interaction.containsKey(s) && !contains_return.containsKey(s)
				&& (fold_code_block || !control)) {
			if (current_place != null && (s instanceof Break || s instanceof Continue || s instanceof GotoStatement))
				logger.log(Level.WARNING, "Jump out of split code is not translated: " + generateCodeFromCodegen(s));
			current_block.add((CStatement) s);
		} else if (s instanceof IfElse) {
			translateIf((IfElse) s);
		} else if (s instanceof WhileDo) {
			translateLoop(((WhileDo) s).getCondition(), (CBlock) s, null);
		} else if (s instanceof For) {
			For f = (For) s;
			translateSequence(f.getInit());
			translateLoop(f.getCondition(), f, f.getIter());
		} else if (s instanceof DoWhile) {
			translateDo((DoWhile) s);
		} else if (s instanceof SwitchCase) {
			translateSwitch((SwitchCase) s);
		} else if (control) {
			translateSequence((CBlock) s);
		} else {
			List<String> ports = scan((CStatement) s);
			if (ports.size() > 1)
				logger.log(Level.WARNING, "Only the first interaction is a transition: " + generateCodeFromCodegen(s));
			current_block.add((CStatement) s);
			jump(newPlace(), port(ports.get(0), true));
		}
	}

	/** Makes a local data of the atom and places the code of its initial value. */
	private void declare(CVariableDeclaration<?> d) {
		if (BipUtil.getInternalVariable(d.getName(), atom) == null) {
			String type = generateCodeFromCodegen(new CBasicVariableDeclaration<CType>("", d.getType())).trim();
			BipCreator.createInternalVariable(d.getName(), atom, type, null);
		}
		List<CStatement> init = new ArrayList<CStatement>();
		if (d.getVar() != null)
			CodeGenCHelper.getInitCode(d.getVar(), init);
		for (CStatement s : init) {
			if (d.hasStorageSpecifier("static") && idle != null) {
				processInitialBlockCode += generateCodeFromCodegen(s) + ";\n";
			} else {
				scan(s);
				translateStatement(s);
			}
		}
	}

	private void translateIf(IfElse c) {
		branchPoint();
		State head = current_place;
		State join = null;
		String previous = null;
		for (IfElse.IfBlock b : c.getBlocks()) {
			String cond = condition(b.condition);
			current_place = head;
			pending_guard = previous == null ? cond : previous + " && " + cond;
			translateSequence(b.block);
			join = join(join, head);
			previous = (previous == null ? "" : previous + " && ") + "!" + cond;
		}
		current_place = head;
		pending_guard = previous;
		if (c.getElseBlock() != null)
			translateSequence(c.getElseBlock());
		// when the other branches returned, the last one simply goes on
		if (join != null)
			current_place = join(join, head);
	}

	/** A while or for loop: the head place, the guarded body back to it, and the negated guard out. */
	private void translateLoop(CExpression<?> condition, CBlock body, For.ForIter iter) {
		branchPoint();
		State head = current_place;
		String cond = condition == null ? "(1)" : condition(condition);
		pending_guard = cond;
		translateSequence(body);
		if (current_place != null) {
			if (iter != null)
				translateSequence(iter);
			jump(head, port("tau", false));
		}
		current_place = head;
		pending_guard = "!" + cond;
	}

	private void translateDo(DoWhile c) {
		branchPoint();
		State head = current_place;
		translateSequence(c);
		if (current_place == null)
			return;
		branchPoint();
		State last = current_place;
		String cond = condition(c.getCondition());
		pending_guard = cond;
		jump(head, port("tau", false));
		current_place = last;
		pending_guard = "!" + cond;
	}

	/** One guarded branch per case; empty cases share the next one; break ends a case. */
	private void translateSwitch(SwitchCase c) {
		branchPoint();
		State head = current_place;
		State join = null;
		String value = generateCodeFromCodegen(c.getSwitchValue());
		List<String> labels = new ArrayList<String>();
		String all = null;
		for (SwitchCase.CaseBlock b : c.getBlocks()) {
			String label = b.isDefault() ? null : "(" + value + ") == (" + generateCodeFromCodegen(b.value) + ")";
			labels.add(label);
			if (label != null)
				all = all == null ? label : all + " || " + label;
		}
		String other = all == null ? null : "!(" + all + ")";
		boolean hasDefault = false;
		String guard = null;
		for (int i = 0; i < labels.size(); i++) {
			SwitchCase.CaseBlock b = c.getBlocks().get(i);
			hasDefault |= b.isDefault();
			String label = b.isDefault() ? other : labels.get(i);
			guard = guard == null ? label : label == null ? guard : guard + " || " + label;
			if (b.isEmpty() && i < labels.size() - 1)
				continue;
			current_place = head;
			pending_guard = guard == null ? null : "(" + guard + ")";
			guard = null;
			int k = 0;
			while (k < b.size() && !(b.get(k) instanceof Break))
				translateStatement(b.get(k++));
			if (k == b.size() && i < labels.size() - 1 && current_place != null)
				logger.log(Level.WARNING, "Fall-through into the next case is not translated");
			join = join(join, head);
		}
		if (hasDefault) {
			current_place = join;
		} else {
			current_place = head;
			pending_guard = other;
			if (join != null)
				current_place = join(join, head);
		}
	}

	private String condition(CExpression<?> e) {
		if (!scan(e).isEmpty())
			logger.log(Level.WARNING, "Interaction inside a condition is not translated: " + generateCodeFromCodegen(e));
		String c = generateCodeFromCodegen(e);
		return e instanceof CBinaryExpression ? c : "(" + c + ")";
	}

	/** Makes current_place a place the guards of a branch can leave from. */
	private void branchPoint() {
		if (!current_block.isEmpty() || pending_guard != null)
			jump(newPlace(), port("tau", false));
	}

	/**
	 * Ends a branch: its last place becomes the join place when nothing is left to do, else a tau
	 * transition leads to the join place. A branch ended by a return joins nothing.
	 */
	private State join(State join, State head) {
		if (current_place == null)
			return join;
		if (join == null && current_place != head && current_block.isEmpty() && pending_guard == null)
			return current_place;
		if (join == null)
			join = newPlace();
		jump(join, port("tau", false));
		return join;
	}

	/** A transition from current_place, carrying the pending guard and the gathered code. */
	private void jump(State to, InternalPort trigger) {
		Transition t = BipCreator.createTransition(null, atom, trigger, current_place, to);
		t.setGuard(pending_guard);
		if (!current_block.isEmpty())
			t.setAction(BipCreator.createOpaqueAction(generateCodeFromCodegen(current_block)));
		current_block = new StatementBlock();
		pending_guard = null;
		current_place = to;
	}

	private State newPlace() {
		return BipCreator.createState("S" + (++places), atom);
	}

	/** The port of the atom with this name, made (of type Port) if missing. */
	private InternalPort port(String name, boolean exported) {
		InternalPort p = BipUtil.getInternalPort(name, atom);
		if (p == null) {
			PortType pt = BipUtil.getPortType("Port", bipModule);
			if (pt == null)
				pt = BipCreator.createPortType("Port", bipModule, null);
			p = BipCreator.createInternalPort(name, atom, pt);
			if (exported)
				BipCreator.exportInternalPort(p);
		}
		return p;
	}

	/**
	 * Marks in contains_interaction the root and every statement around a DOL_read or DOL_write
	 * call whose port is a string literal, and in contains_return those around a return.
	 *
	 * @return the port names of these calls, in order
	 */
	private List<String> scan(CStatement root) {
		Deque<Statement> open = new ArrayDeque<Statement>();
		List<String> ports = new ArrayList<String>();
		open.push(root);
		root.accept(new CBasicVisitor() {
			@Override
			public void preVisitBlockElement(Statement s) {
				open.push(s);
			}

			@Override
			public void postVisitBlockElement(Statement s, boolean lastElement) {
				open.pop();
			}

			@Override
			public void visit(Return c) {
				for (Statement s : open)
					contains_return.put(s, Boolean.TRUE);
				super.visit(c);
			}

			@Override
			public <RetTypeClass extends CType> void visit(FunctionCall<RetTypeClass> e) {
				String f = ((CVariableExpression<?>) e.getFunction()).getVar().getLocalName();
				if ((f.equals("DOL_read") || f.equals("DOL_write")) && !e.getArguments().isEmpty()) {
					// a cast to a pointer type reads as a pointer variable held by the cast
					Object port = e.getArguments().get(0);
					while (port instanceof Cast || port instanceof CVariableExpression
							&& ((CVariableExpression<?>) port).getVar().getVariableContainer() instanceof Cast)
						port = port instanceof Cast ? ((Cast<?>) port).getExpression()
								: ((CVariableExpression<?>) port).getVar().getVariableContainer();
					if (port instanceof CString) {
						ports.add(((CString) port).getString());
						for (Statement s : open)
							contains_interaction.put(s, Boolean.TRUE);
					} else {
						logger.log(Level.WARNING, "Port of " + f + " is not a string literal: " + generateCodeFromCodegen(e));
					}
				}
				super.visit(e);
			}
		});
		return ports;
	}
}
