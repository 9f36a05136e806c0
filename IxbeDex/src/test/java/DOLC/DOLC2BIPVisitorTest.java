/*
 * Drives DOLC2BIPVisitor and DOLC2BIPInitVisitor directly on C code parsed by CodeGenCHelper and
 * checks the Petri net each one builds inside a BIP atom type. JUnit creates a new instance for
 * each test, so sys and atom start empty every time. fire builds a visitor for one entry function
 * and translates the whole parsed block into atom. net prints sys and keeps the text from the
 * first place line on, so assertEquals can compare the whole behaviour. The DOL prelude declares
 * DOLProcess and the read and write calls, so short snippets parse without the pipeline headers.
 */
package DOLC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.think.codegen.lang.c.CodeGenCHelper;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.objectweb.think.codegen.lang.c.var.FunctionDefinition;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Modules.System;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipPrinter;

class DOLC2BIPVisitorTest {

	private static final String DOL = "typedef struct { void *local; } DOLProcess;\n"
			+ "int DOL_read(void *port, void *buf, int len, DOLProcess *p);\n"
			+ "int DOL_write(void *port, void *buf, int len, DOLProcess *p);\n";

	private System sys = BipCreator.createSystem("sys");

	private AtomType atom = BipCreator.createAtomType("Process_t", sys);

	/**
	 * The last argument turns folding on. When it is on, a statement with no interaction stays as
	 * C code inside a transition's action instead of becoming its own transitions.
	 */
	private DOLC2BIPVisitor fire(StatementBlock code, String entry, boolean fold) {
		DOLC2BIPVisitor v = new DOLC2BIPVisitor(entry, sys, atom, (PetriNet) atom.getBehavior(), fold);
		v.translate(code);
		return v;
	}

	/** The lines of the printed atom from its places on. */
	private String net() {
		String text = BipPrinter.print(sys);
		return text.substring(text.indexOf("    place"));
	}

	private static StatementBlock parse(String body) throws Exception {
		return CodeGenCHelper.parseString(DOL + body, null, null, false);
	}

	@Test
	void firePipelineFilter() throws Exception {
		String src = "../examples/pipeline/src/";
		List<String> gcc = new ArrayList<String>(Arrays.asList("gcc", "-I", src));
		// The real filter source is preprocessed with gcc, using the example's src directory for
		// its headers.
		fire(CodeGenCHelper.preprocAndParse(src + "filter.c", gcc, "visitor", null, null, false, false, true, null),
				"filter_fire", true);
		String text = BipPrinter.print(sys);
		assertTrue(text.contains("    data filter_state* s\n    data int value\n"
				+ "    export port Port Start()\n    export port Port Finish()\n"
				+ "    export port Port in()\n    export port Port out()\n"), text);
		// Start leads from IDLE to S1, and each DOL call then moves one place: the read on port in
		// and the write on out. The if that makes no call is folded into the write's action, and
		// Finish returns to IDLE.
		assertEquals("    place IDLE, S1, S2, S3\n    initial to IDLE\n    on Start from IDLE to S1\n"
				+ "    on in from S1 to S2 do {#(s = ((filter_state*) (p)->local)); \n"
				+ "DOL_read(((void*) \"in\"), &(value), sizeof(int), p); \n#}\n"
				+ "    on out from S2 to S3 do {#if ((value > 0)) {\n  ((s)->sum = ((s)->sum + value)); \n} \n"
				+ "DOL_write(((void*) \"out\"), &((s)->sum), sizeof(int), p); \n#}\n"
				+ "    on Finish from S3 to IDLE\n  end\nend\n", net());
	}

	@Test
	void initActionHoldsPointersInitBodyThenStaticValuesOfFire() throws Exception {
		StatementBlock code = parse("void t_init(DOLProcess *p) { int i = 0; for (; i < 2; i++) { p++; } return; }\n"
				+ "void t_fire(DOLProcess *p) { static int k = 7; int v = k; DOL_write((void*)\"o\", &v, 4, p); }\n");
		// With folding off, the static k is not set in the fire transitions; its value is
		// collected as initial block code instead.
		DOLC2BIPVisitor fire = fire(code, "t_fire", false);
		assertEquals("(k = 7);\n", fire.processInitialBlockCode);
		DOLC2BIPInitVisitor init = new DOLC2BIPInitVisitor("t_init", sys, atom, (PetriNet) atom.getBehavior(), false);
		init.setProcessInstanceName("t_process");
		init.setProcessLocalStateInstanceName("t_local");
		// Handing over the collected static values lets the init visitor place them after the init
		// body.
		init.processInitialBlockCode = fire.processInitialBlockCode;
		init.translate(code);
		// The initialization runs the process pointer setup first, then t_init's body, then the
		// static values of t_fire.
		assertEquals("\nt_process.local = &t_local;\np = &t_process;\n\n(i = 0); \nfor (; (i < 2); (i)++) {\n  (p)++; \n} \n"
				+ "(k = 7);\n", ((PetriNet) atom.getBehavior()).getInitialization().getBody());
		String text = BipPrinter.print(sys);
		// The variables of both functions become data of the same atom, those of fire first
		// because it was translated first.
		assertTrue(text.contains("    data int k\n    data int v\n    data int i\n"), text);
		assertTrue(text.contains("on o from S1 to S2 do {#(v = k); \nDOL_write("), text);
	}

	@Test
	void interactionsAreLiteralPortCallsOutsideHeaders(@TempDir Path dir) throws Exception {
		StatementBlock code = parse("void t_fire(DOLProcess *p) { int a; char *n = \"o\";\n"
				+ "  while (a) { a--; if (a) DOL_write((void*)\"o\", &a, 4, p); }\n"
				+ "  DOL_write(n, &a, 4, p); }\n");
		DOLC2BIPVisitor v = fire(code, "t_fire", true);
		FunctionDefinition<?> f = (FunctionDefinition<?>) code.get(code.size() - 1);
		List<Boolean> marked = new ArrayList<Boolean>();
		// A statement counts as an interaction when it holds a DOL call that names its port by a
		// string literal. Of the four body statements only the while counts; the last call names
		// its port through n and does not.
		f.getFuncBlock(false).forEach(s -> marked.add(v.contains_interaction.containsKey(s)));
		assertEquals(Arrays.asList(false, false, true, false), marked);
		// The enclosing function is marked as well.
		assertTrue(v.contains_interaction.containsKey(f));
		// The call through n creates no transition on a port named n.
		assertFalse(net().contains("on n "));

		// h_fire is defined in a header and is called from c_fire in h.c.
		Files.writeString(dir.resolve("h.h"), DOL + "static void h_fire(DOLProcess *p) { DOL_write((void*)\"o\", 0, 0, p); }\n");
		Files.writeString(dir.resolve("h.c"), "#include \"h.h\"\nvoid c_fire(DOLProcess *p) { h_fire(p); }\n");
		List<String> gcc = new ArrayList<String>(Arrays.asList("gcc"));
		StatementBlock parsed = CodeGenCHelper.preprocAndParse(dir.resolve("h.c").toString(), gcc, "visitor", null, null,
				false, false, true, null);
		AtomType other = BipCreator.createAtomType("Process_h", sys);
		new DOLC2BIPVisitor("h_fire", sys, other, (PetriNet) other.getBehavior(), true).translate(parsed);
		// With the header's function as the entry, no places are built.
		assertTrue(((PetriNet) other.getBehavior()).getState().isEmpty());
		new DOLC2BIPVisitor("c_fire", sys, other, (PetriNet) other.getBehavior(), true).translate(parsed);
		// Entering through c_fire instead gives the net two places.
		assertEquals(2, ((PetriNet) other.getBehavior()).getState().size());
	}

	@Test
	void controlStatementsBecomeGuardedTransitionsWhenTheyInteractOrFoldingIsOff() throws Exception {
		String src = "void t_fire(DOLProcess *p) { int a = 0;\n"
				+ "  while (a < 3) { DOL_write((void*)\"o\", &a, 4, p); a++; }\n"
				+ "  if (a > 5) { a = 0; } else { a = 1; }\n"
				+ "  if (a) return;\n"
				+ "  switch (a) { case 1: DOL_read((void*)\"i\", &a, 4, p); break; default: a = 2; }\n}\n";
		fire(parse(src), "t_fire", true);
		// With folding on, the while that writes becomes a loop S2 to S3 to S2 guarded by a < 3.
		// The plain if/else rides in the action of the loop's exit. The statement if (a) return
		// jumps straight to S5, the place before Finish. The switch case that reads is guarded by
		// a == 1, and its default goes to S7 as tau.
		assertEquals("    place IDLE, S1, S2, S3, S4, S5, S6, S7\n    initial to IDLE\n    on Start from IDLE to S1\n"
				+ "    on tau from S1 to S2 do {#(a = 0); \n#}\n"
				+ "    on o from S2 to S3 provided {#(a < 3)#} do {#DOL_write(((void*) \"o\"), &(a), 4, p); \n#}\n"
				+ "    on tau from S3 to S2 do {#(a)++; \n#}\n"
				+ "    on tau from S2 to S4 provided {#!(a < 3)#} do {#if ((a > 5)) {\n  (a = 0); \n} else {\n"
				+ "  (a = 1); \n} \n#}\n"
				+ "    on tau from S4 to S5 provided {#(a)#}\n    on tau from S4 to S6 provided {#!(a)#}\n"
				+ "    on i from S6 to S7 provided {#((a) == (1))#} do {#DOL_read(((void*) \"i\"), &(a), 4, p); \n#}\n"
				+ "    on tau from S6 to S7 provided {#(!((a) == (1)))#} do {#(a = 2); \n#}\n"
				+ "    on tau from S7 to S5\n    on Finish from S5 to IDLE\n  end\nend\n", net());
		// Counted here so it can be compared with the unfolded net.
		int folded = ((PetriNet) atom.getBehavior()).getTransition().size();

		// A fresh system and atom are needed, since the first fire has already filled atom.
		sys = BipCreator.createSystem("sys");
		atom = BipCreator.createAtomType("Process_t", sys);
		fire(parse(src), "t_fire", false);
		String text = net();
		// Unfolded, the if/else becomes two guarded tau transitions from S4 to S5, so the net has
		// more transitions than the folded one.
		assertTrue(text.contains("    on tau from S4 to S5 provided {#(a > 5)#} do {#(a = 0); \n#}\n"
				+ "    on tau from S4 to S5 provided {#!(a > 5)#} do {#(a = 1); \n#}\n"), text);
		assertTrue(((PetriNet) atom.getBehavior()).getTransition().size() > folded, text);
	}
}
