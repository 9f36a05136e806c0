/*
 * Runs dolc2bip end to end on a fresh copy of the pipeline example and checks what it produces:
 * the BIP model text written to net_SWModel.bip, the thread mapping file, and its exit status and
 * messages. Before each test, copyExample fills the JUnit temporary directory, so every test may
 * edit net.xml or the sources without touching the shared example. run hands the expected status
 * to DOLC2TaskGraphTest.runMain. model and atom then read the written file and cut one atom type
 * out of it, so most assertions match exact multi-line fragments, down to their indentation.
 */
package DOLC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * dolc2bip as its users run it: in its own JVM (it calls System.exit), from
 * the directory of a copy of examples/pipeline (sources are read from src/).
 */
class DOLC2BIPTest {

	/**
	 * A fresh, empty directory for each test, filled by copyExample and used as the working
	 * directory of each run.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void copyExample() throws Exception {
		// The path is relative, so it resolves against the directory the tests run from, one level
		// below examples.
		Path example = Paths.get("../examples/pipeline");
		// Files.walk lists each directory before its contents, so copying a directory first
		// creates it empty and gives the files copied after it a place to go; try-with-resources
		// closes the stream.
		try (Stream<Path> files = Files.walk(example)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The root itself is skipped, because dir already exists and copying onto it would
				// fail.
				if (!p.equals(example))
					Files.copy(p, dir.resolve(example.relativize(p).toString()));
			}
		}
	}

	/** Runs dolc2bip in dir and checks its status. */
	private String run(int status, String... args) throws Exception {
		// Returns the text of the run, which usageAndErrorsExitWithStatus1 searches for its
		// messages; the other tests ignore it.
		return DOLC2TaskGraphTest.runMain(DOLC2BIP.class, dir.toFile(), status, args);
	}

	/** The text of the model written for net.xml. */
	private String model() throws Exception {
		// Every test passes -f net.xml, so the model is always read from net_SWModel.bip.
		return Files.readString(dir.resolve("net_SWModel.bip"));
	}

	/** The part of the model from "atom type name()" to its end. */
	private String atom(String model, String name) {
		// Atom types and their end lines are both indented by two spaces, so the search from start
		// stops at this atom's own end. The slice leaves that end line out, which is why some
		// tests use endsWith on the last transition. A missing atom gives start -1, and substring
		// then throws.
		int start = model.indexOf("  atom type " + name + "()");
		return model.substring(start, model.indexOf("\n  end\n", start));
	}

	@Test
	void translatesNetwork() throws Exception {
		// Expects status 0 for the plain translation.
		run(0, "-f", "net.xml");
		String m = model();
		// the processes' own headers, then one atom per process following its C code
		assertTrue(m.startsWith("system SWModel\n  {#\n#include \"producer.h\"\n#}\n"), m);
		// The next two checks fix the filter atom's data declarations and places; its initial
		// action points p at the process instance, whose local field holds the filter state.
		String filter = atom(m, "Process_filter");
		assertTrue(filter.contains("    data DOLProcess filter_process\n    data filter_state filter_local\n"
				+ "    data DOLProcess* p\n"), filter);
		assertTrue(filter.contains("    place IDLE, S1, S2, S3, finishBB_1\n    initial to IDLE do {#\n"
				+ "filter_process.local = &filter_local;\np = &filter_process;\n"), filter);
		// folded: the if stays inside the action of the write
		assertTrue(filter.contains("    on out from S2 to S3 do {#if ((value > 0)) {"), filter);
		// a writer of a blackboard publishes before Finish
		assertTrue(filter.contains("    on Finish from finishBB_1 to IDLE\n"
				+ "    @name(transFinishBB_1) on FinishBB1 from S3 to finishBB_1 eager"), filter);
		// the library types used, one mailbox type per length
		assertTrue(m.contains("  atom type PeriodicController()\n"), m);
		// There is one mailbox type per distinct length: the samples link gives Mailbox_8, and its
		// initial action stores that length.
		assertTrue(atom(m, "Mailbox_8").contains("initial to IDLE do {#length = 8;#}"), m);
		// Each process is instantiated next to a PeriodicController named ctrl_ plus the process
		// name, and the two are joined by a Sync2 connector on Start.
		assertTrue(m.contains("  compound type ProcessNetwork()\n    component Process_producer producer\n"
				+ "    component PeriodicController ctrl_producer\n"), m);
		assertTrue(m.contains("    component Mailbox_8 samples\n    component Blackboard total\n"
				+ "    connector Sync2 producer_Start(ctrl_producer.Start, producer.Start)\n"), m);
		// The filter's out port and its FinishBB1 port both connect to the blackboard total, on
		// its write and update ports.
		assertTrue(m.contains("    connector Sync2 filter_out(filter.out, total.write)\n"
				+ "    connector Sync2 filter_FinishBB1(filter.FinishBB1, total.update)\n"), m);
		// The compound type is closed and instantiated once, as rootProcessNetwork, at the very
		// end of the file.
		assertTrue(m.endsWith("  end\n  component ProcessNetwork rootProcessNetwork\nend\n"), m);
	}

	@Test
	void aperiodicControllerAndOpenPort() throws Exception {
		Path net = dir.resolve("net.xml");
		// Turns consumer's periodic activation into a sporadic one and drops connection c4, which
		// leaves consumer.in bound to no data link. If either text were not found, replace would
		// change nothing and the assertions below would fail.
		Files.writeString(net, Files.readString(net).replace("<activation type=\"periodic\">\n"
				+ "      <parameter name=\"period\" value=\"15\"/>", "<activation type=\"sporadic\">")
				.replace("<connection name=\"c4\" origin=\"total\" target=\"consumer.in\"/>", ""));
		run(0, "-f", "net.xml");
		String m = model();
		// its arrival counter moves to the header code
		assertTrue(m.contains("  {#\nint consumer_arrivals = 0;\n#}\n"), m);
		// The sporadic controller gets its own atom type named after the process; it can start the
		// process only while the counter is positive, and each Start consumes one arrival.
		assertTrue(atom(m, "AperiodicController_consumer").contains("    place WAIT, RUNNING\n    initial to WAIT\n"
				+ "    on Start from WAIT to RUNNING provided {# consumer_arrivals > 0 #} "
				+ "do {# consumer_arrivals = consumer_arrivals - 1; #}"), m);
		assertTrue(m.contains("    component AperiodicController_consumer ctrl_consumer\n"), m);
		// a port bound to no data link fires alone
		assertTrue(m.contains("    connector Sync1 consumer_in(consumer.in)\n"), m);
	}

	@Test
	void includesSourcesAndLibraries() throws Exception {
		// lib is passed with -I below, so scale.h can only be found through that option.
		Files.createDirectory(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/scale.h"), "#define SCALE 3\n");
		Files.writeString(dir.resolve("src/helper.c"), "int next_value(int v) { return v + 1; }\n");
		Path producer = dir.resolve("src/producer.c");
		// producer.c now depends both on the macro from lib and on a function from helper.c.
		Files.writeString(producer, "#include \"scale.h\"\n" + Files.readString(producer)
				.replace("int value = s->count;", "int value = next_value(s->count) * SCALE;"));
		run(0, "-f", "net.xml", "-i", "helper.c", "-I", "lib");
		String m = model();
		// scale.h comes first, ahead of the process headers, and helper.c, given with -i, is
		// included last, just before the port type.
		assertTrue(m.startsWith("system SWModel\n  {#\n#include \"scale.h\"\n#}\n  {#\n#include \"producer.h\"\n#}\n"
				+ "  {#\n#include \"filter.h\"\n#}\n  {#\n#include \"consumer.h\"\n#}\n"
				+ "  {#\n#include \"helper.c\"\n#}\n  port type Port()\n"), m);
		// SCALE appears as 3, so the translated code comes from the preprocessed source.
		assertTrue(atom(m, "Process_producer").contains("(value = (next_value((s)->count) * 3)); "), m);
	}

	@Test
	void avoidOpaqueUnfoldsCode() throws Exception {
		// With --avoid-opaque, the if that the default run keeps inside an action becomes tau
		// transitions with complementary guards between the same two places.
		run(0, "-f", "net.xml", "--avoid-opaque");
		String filter = atom(model(), "Process_filter");
		assertTrue(filter.contains("    port Port tau()\n"), filter);
		assertTrue(filter.contains("    on tau from S2 to S3 provided {#(value > 0)#} do {#((s)->sum = ((s)->sum + value)); "),
				filter);
		assertTrue(filter.contains("    on tau from S2 to S3 provided {#!(value > 0)#}\n"), filter);
	}

	@Test
	void createsOneSchedulerPerCore() throws Exception {
		// The assertions fix one scheduler and one instance of frame F1 for each of core0 and
		// core1, plus one atom type per container.
		run(0, "-f", "net.xml", "--create-scheduler", "mapping.xml");
		String m = model();
		// None of the names Scheduler_Skeleton, Cr1 or Cr2 may appear in the output.
		assertFalse(m.contains("Scheduler_Skeleton") || m.contains("Cr1") || m.contains("Cr2"), m);
		assertTrue(atom(m, "Schedulercore1").endsWith("    on p from IDLE to n_\n    on Begin from READY to BUSY\n"
				+ "    on End from BUSY to IDLE\n    @name(t_) on p from n_ to READY eager"), m);
		assertTrue(atom(m, "Frame").contains("    export port Port Begin_HI()\n    export port Port Begin_LO()\n"), m);
		// Container C1 runs producer and then filter: each one goes from Start to Finish before
		// the next starts, and the last Finish leads to DONE.
		assertTrue(atom(m, "Container_C1").endsWith(
				"    @name(transRun_producer) on Start_producer from sSTART_producer1 to sRUNNIN_producer1 eager\n"
						+ "    @name(transStart_producer) on Finish_producer from sRUNNIN_producer1 to sSTART_filter2 eager\n"
						+ "    @name(transRun_filter) on Start_filter from sSTART_filter2 to sRUNNIN_filter2 eager\n"
						+ "    @name(transEnd_filter) on Finish_filter from sRUNNIN_filter2 to DONE eager"), m);
		// Each container gets two Begin connectors, one through the frame's Begin_HI port and one
		// through Begin_LO. It also joins each process's controller and the process itself on
		// Start and Finish.
		assertTrue(m.contains("    component Schedulercore0 sched_core0\n    component Schedulercore1 sched_core1\n"
				+ "    component Frame F1_core0\n    component Frame F1_core1\n"
				+ "    component Container_C1 C1\n    component Container_C2 C2\n"
				+ "    connector Sync3 C1_NORM(sched_core0.Begin, F1_core0.Begin_HI, C1.Begin_NORM)\n"
				+ "    connector Sync3 C1_DEGR(sched_core0.Begin, F1_core0.Begin_LO, C1.Begin_DEGR)\n"
				+ "    connector Sync2 C1_End(sched_core0.End, C1.End)\n"
				+ "    connector Sync3Mode C1_producer_Start(ctrl_producer.Start, C1.Start_producer, producer.Start)\n"
				+ "    connector Sync3 C1_producer_Finish(ctrl_producer.Finish, C1.Finish_producer, producer.Finish)\n"),
				m);
		// the containers start and finish the processes: no plain controller connectors
		assertFalse(m.contains("producer_Start(ctrl_producer.Start, producer.Start)"), m);
	}

	@Test
	void writesThreadMapping() throws Exception {
		// Without a mapping, each process and its controller get a thread named after the process;
		// samples shares producer's thread and total shares filter's.
		run(0, "-f", "net.xml", "--thread_map_output", "t.txt");
		assertEquals("producer thread_producer\nctrl_producer thread_producer\nfilter thread_filter\n"
				+ "ctrl_filter thread_filter\nconsumer thread_consumer\nctrl_consumer thread_consumer\n"
				+ "samples thread_producer\ntotal thread_filter\n", Files.readString(dir.resolve("t.txt")));
		// With a mapping, the threads are per core, and the schedulers, frames and containers are
		// listed after the network's components.
		run(0, "-f", "net.xml", "--thread_map_output", "t.txt", "--create-scheduler", "mapping.xml");
		assertEquals("producer thread_core0\nctrl_producer thread_core0\nfilter thread_core0\n"
				+ "ctrl_filter thread_core0\nconsumer thread_core1\nctrl_consumer thread_core1\n"
				+ "samples thread_core0\ntotal thread_core0\nsched_core0 thread_core0\nsched_core1 thread_core1\n"
				+ "F1_core0 thread_core0\nF1_core1 thread_core1\nC1 thread_core0\nC2 thread_core1\n",
				Files.readString(dir.resolve("t.txt")));
	}

	@Test
	void usageAndErrorsExitWithStatus1() throws Exception {
		String usage = "Usage: dolc2bip -f <process_network.xml> [options]";
		assertTrue(run(1, "--help").contains(usage));
		// Each case exits with status 1 and prints an error line followed by the usage.
		String noFile = run(1);
		assertTrue(noFile.contains("Error: No input file specified\n" + usage), noFile);
		String noMapping = run(1, "-f", "net.xml", "--create-scheduler");
		assertTrue(noMapping.contains("Error: No mapping file specified\n" + usage), noMapping);
		String badSource = run(1, "-f", "net.xml", "-i", "nothere.c");
		assertTrue(badSource.contains("[ERROR] invalid file name \"nothere.c\"\n" + usage), badSource);
		// None of the failed runs left a model behind.
		assertFalse(Files.exists(dir.resolve("net_SWModel.bip")));
	}
}
