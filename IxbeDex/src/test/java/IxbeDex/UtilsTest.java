/*
 * Checks how Utils rewrites BIP atom, compound and connector types taken from the software library
 * SWLib.bip. The cases are schedulers per core, containers that chain processes, frames for two
 * criticalities, extra blackboard finish steps, and connectors found by name. The constructor
 * parses the library, and JUnit builds one instance per test, so each test edits its own Module.
 * The net helper renders an atom's transitions in order as one string, so a single assertion
 * checks ports, states and urgency together.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import DOLC.CmdLineError;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipUtil;
import ujf.verimag.bip.parser.BipParser;

/** The rules of Utils, on the types of the software library. */
class UtilsTest {

	private final Module lib;

	UtilsTest() throws Exception {
		try (InputStream in = UtilsTest.class.getResourceAsStream("/SWLib.bip")) {
			lib = BipParser.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), "SWLib.bip",
					new CmdLineError());
		}
	}

	/** The transitions of an atom, as "port:origin>destination[ eager]". */
	private static String net(AtomType at) {
		// Only the first origin and the first destination place of each transition are shown, and
		// a transition with any urgency is marked eager. The cast holds only for atoms whose
		// behavior is a PetriNet.
		return ((PetriNet) at.getBehavior()).getTransition().stream()
				.map(t -> t.getTrigger().getTargetPort().getName() + ":" + t.getOrigin().get(0).getName() + ">"
						+ t.getDestination().get(0).getName() + (t.getUrgency() != null ? " eager" : ""))
				.collect(Collectors.joining(", "));
	}

	@Test
	void schedulersReplaceTheSkeleton() {
		Scheduler scheduler = new Scheduler();
		scheduler.getFrames().add(new Frame("F1"));
		// Two frames are added to show that the scheduler net does not grow with the number of
		// frames.
		scheduler.getFrames().add(new Frame("F2"));
		Utils.createSchedulers(new ArrayList<Process>(), List.of(new Core("c0"), new Core("c1")), scheduler, lib);
		// Creating the schedulers removes the skeleton atom from the library.
		assertNull(BipUtil.getAtomType("Scheduler_Skeleton", lib));
		// There is one scheduler per core, named Scheduler followed by the core name and added to
		// the library module.
		AtomType s1 = BipUtil.getAtomType("Schedulerc1", lib);
		assertSame(lib, s1.getModule());
		// the p step now passes through n_ and an eager p step, once whatever the frames
		assertEquals("p:IDLE>n_, Begin:READY>BUSY, End:BUSY>IDLE, p:n_>READY eager", net(s1));
		// Both cores get identical nets.
		assertEquals(net(s1), net(BipUtil.getAtomType("Schedulerc0", lib)));
	}

	@Test
	void containerChainsItsProcessesInOrder() {
		Container c = new Container("C1");
		c.getProcessNames().addAll(List.of("b", "a"));
		// With the names given as b then a, b runs first; states are numbered by position, 1 for b
		// and 2 for a.
		AtomType at = Utils.modifyContainer(BipUtil.getAtomType("Container", lib), c, lib);
		// Either begin port starts the chain. Each Start and Finish step is eager, and the Finish
		// of one process leads to the Start of the next. The last Finish goes to DONE, from which
		// End returns to IDLE.
		assertEquals("Begin_NORM:IDLE>sSTART_b1, Begin_DEGR:IDLE>sSTART_b1, End:DONE>IDLE, "
				+ "Start_b:sSTART_b1>sRUNNIN_b1 eager, Finish_b:sRUNNIN_b1>sSTART_a2 eager, "
				+ "Start_a:sSTART_a2>sRUNNIN_a2 eager, Finish_a:sRUNNIN_a2>DONE eager", net(at));
		// Start carries the mode, and both ports are exported
		assertEquals("IntPort appmode", BipUtil.getInternalPort("Start_a", at).getType().getName() + " "
				+ BipUtil.getInternalPort("Start_a", at).getVariable().get(0).getName());
		// Finish_b is exported with the plain Port type.
		assertEquals("Port", BipUtil.getInterfacePort("Finish_b", at).getType().getName());
	}

	@Test
	void framesTakeTheTwoCriticalities() {
		Scheduler scheduler = new Scheduler();
		Frame f = new Frame("F1");
		for (String crit : List.of("B", "A", "C"))
			f.getBarriers().add(new Barrier(crit, "S", 10, "ms"));
		scheduler.getFrames().add(f);
		List<String> critic = new ArrayList<String>();
		// critic is an output list that modifyFrames fills.
		AtomType at = Utils.modifyFrames(scheduler, BipUtil.getAtomType("Frame", lib), lib, critic);
		// Cr2 is the smallest by name, Cr1 the last one above it
		assertEquals(List.of("A", "C"), critic);
		// Each chosen criticality gets one Begin self-loop on RUN, and the first one is also the
		// first exported port.
		assertEquals("Begin_A:RUN>RUN, Begin_C:RUN>RUN", net(at));
		assertEquals("Begin_A", at.getInterfacePort().get(0).getName());
	}

	@Test
	void blackBoardStepsComeBeforeFinishInCallOrder() {
		AtomType at = BipCreator.createAtomType("Process_w", lib);
		State idle = BipCreator.createState("IDLE", at, true), s1 = BipCreator.createState("S1", at);
		// Base atom: IDLE takes Start to S1, then Finish back to IDLE.
		BipCreator.createTransition(null, at, BipCreator.createInternalPort("Start", at, BipUtil.getPortType("Port", lib)),
				idle, s1);
		BipCreator.createTransition(null, at, BipCreator.createInternalPort("Finish", at, BipUtil.getPortType("Port", lib)),
				s1, idle);
		Process proc = new Process();
		proc.setAtomType(at);
		Utils.modifyProcessBlackBoard(proc, lib, lib);
		// Each call counts one more blackboard and inserts one more eager FinishBB step before
		// Finish.
		Utils.modifyProcessBlackBoard(proc, lib, lib);
		assertEquals(2, proc.connectedBlackBoards);
		// After two calls, S1 passes through FinishBB1 and then FinishBB2, and Finish now leaves
		// from finishBB_2.
		assertEquals("Start:IDLE>S1, Finish:finishBB_2>IDLE, FinishBB1:S1>finishBB_1 eager, "
				+ "FinishBB2:finishBB_1>finishBB_2 eager", net(at));
		// FinishBB2 is the second exported port.
		assertEquals("FinishBB2", at.getInterfacePort().get(1).getName());
	}

	@Test
	void connectorsAreReusedByName() {
		CompoundType ct = BipCreator.createCompoundType("N", lib);
		Component ctrl = BipCreator.createComponent("ctrl", ct, BipUtil.getAtomType("PeriodicController", lib));
		Component bb = BipCreator.createComponent("bb", ct, BipUtil.getAtomType("Blackboard", lib));
		Component mb = BipCreator.createComponent("mb", ct, BipUtil.getAtomType("Mailbox", lib));
		// This is the first connector named c in the compound N.
		Connector start = Utils.createBinaryConnector(ctrl, bb, "Start", "write",
				BipUtil.getConnectorType("Sync2", lib), "c");
		// same name: the first connector comes back, whatever the ports
		assertSame(start, Utils.createTripleConnector(ctrl, bb, mb, "Finish", "read", "read",
				BipUtil.getConnectorType("Sync3", lib), "c"));
		// Lookup is by name alone: once c exists, the type, arity and ports passed are ignored.
		assertSame(start, Utils.createSingletonConnector(mb, "write", BipUtil.getConnectorType("Sync1", lib), "c"));
		// No second connector was added.
		assertEquals(1, ct.getConnector().size());
		Connector three = Utils.createTripleConnector(ctrl, bb, mb, "Finish", "read", "read",
				BipUtil.getConnectorType("Sync3", lib), "d");
		// A new name builds a connector whose actual ports refer to the components in argument
		// order.
		assertEquals(List.of(ctrl, bb, mb), three.getActualPort().stream().map(
				p -> ((ujf.verimag.bip.Core.Interactions.InstancePortReference) p).getTargetInstance().getTargetPart())
				.collect(Collectors.toList()));
	}
}
