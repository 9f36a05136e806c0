/*
 * Checks the DOLC2TaskGraph command-line program by its printed text and exit status. The example
 * network runs inside this JVM with System.out swapped for a buffer. Runs that end in System.exit
 * go through runMain instead, which starts a child JVM on the same java binary and class path,
 * checks the exit status and returns the merged output.
 */
package DOLC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DOLC2TaskGraphTest {

	@Test
	void printsHyperPeriodOfExampleNetwork() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush plus UTF-8 on both the writer and the later decode keep the captured text
		// comparable character for character.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			DOLC2TaskGraph.main(new String[] { "-f", "../examples/pipeline/net.xml" });
		} finally {
			// Restored in finally so that a failing main does not leave later tests writing into
			// the buffer.
			System.setOut(old);
		}
		String text = out.toString(StandardCharsets.UTF_8);
		assertTrue(text.startsWith("dolc2bip translator (version: 3.0)"), text);
		assertTrue(text.contains("HyperPeriod: 60\n"), text);
		// The expected output name is the input path with .xml replaced by _TaskGraph.jobs.
		assertTrue(text.contains("generatedFileName: ../examples/pipeline/net_TaskGraph.jobs\n"), text);
	}

	@Test
	void controllersWithoutPeriodAddNothing(@TempDir Path dir) throws Exception {
		String periodic = "<activation type=\"periodic\"><parameter name=\"period\" value=\"%s\"/></activation>";
		String net = "<processnetwork>"
				+ "<process name=\"a\" location=\"a.c\" deadline=\"0.01\"><activation type=\"sporadic\"/></process>"
				+ "<process name=\"b\" location=\"b.c\" deadline=\"0.01\">" + periodic.formatted(4) + "</process>"
				+ "<process name=\"c\" location=\"c.c\" deadline=\"0.01\">" + periodic.formatted(6) + "</process>"
				+ "</processnetwork>";
		Path xml = Files.writeString(dir.resolve("net.xml"), net);
		// Only b (period 4) and c (period 6) have periods, so the expected 12 is their least
		// common multiple; the sporadic process a adds no factor.
		assertTrue(run(0, "-f", xml.toString()).contains("HyperPeriod: 12\n"));
	}

	/** Runs the program in its own JVM, since these paths call System.exit. */
	private static String run(int status, String... args) throws Exception {
		return runMain(DOLC2TaskGraph.class, null, status, args);
	}

	/**
	 * Runs a program's main in its own JVM, in directory dir (null: this one),
	 * and checks its exit status.
	 */
	static String runMain(Class<?> main, File dir, int status, String... args) throws Exception {
		// Four fixed slots (java binary, -cp, class path, class name) come before the arguments,
		// so two arguments give a six-element command.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = main.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Merging stderr puts the error messages in the returned text; a null directory keeps this
		// JVM's working directory.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(status, p.waitFor(), text);
		return text;
	}

	@Test
	void usageAndInputErrorsExitWithStatus1(@TempDir Path dir) throws Exception {
		assertTrue(run(1, "--help").contains("Usage: dolc2bip -f <process_network.xml>"));
		String noFile = run(1);
		assertTrue(noFile.contains("Error: No input file specified") && noFile.contains("Usage:"), noFile);
		assertTrue(run(1, "-f", dir.resolve("missing.xml").toString()).contains("Error: cannot read XML file"));
		Path bad = Files.writeString(dir.resolve("bad.xml"), "<processnetwork><process");
		assertTrue(run(1, "-f", bad.toString()).contains("Error: cannot read XML file " + bad + ":1:"));
	}
}
