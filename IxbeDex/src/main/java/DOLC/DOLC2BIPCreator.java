package DOLC;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.objectweb.think.codegen.lang.c.CodeGenCHelper;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.w3c.dom.Document;

import IxbeDex.Connection;
import IxbeDex.Container;
import IxbeDex.Controller;
import IxbeDex.Core;
import IxbeDex.Data_channel;
import IxbeDex.Frame;
import IxbeDex.Global;
import IxbeDex.Port;
import IxbeDex.Process;
import IxbeDex.ScanToInterModel;
import IxbeDex.Scheduler;
import IxbeDex.Utils;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipPrinter;
import ujf.verimag.bip.metamodelAPI.BipUtil;
import ujf.verimag.bip.parser.BipParser;

/**
 * Builds the BIP model of a DOLC process network: one atom type per process,
 * translated from its C code, the types of the software library (SWLib.bip),
 * and one compound type joining processes, controllers, data links and, on
 * request, one scheduler per core.
 */
public class DOLC2BIPCreator {

	/** The processes, in XML order. */
	private final List<Process> processes = new LinkedList<Process>();

	/** The controllers, one per process, in the same order. */
	private final List<Controller> controllers = new LinkedList<Controller>();

	/** The data links. */
	private final List<Data_channel> dataLinks = new LinkedList<Data_channel>();

	/** The cores of the mapping. */
	private final List<Core> cores = new LinkedList<Core>();

	/** The frames of the mapping. */
	private final Scheduler scheduler = new Scheduler();

	/** The scheduler, frame and container components, with their core. */
	private final Map<Component, Core> coreOf = new LinkedHashMap<Component, Core>();

	private final List<String> includeSrcFiles;

	private final List<String> extIncludePaths;

	private final boolean avoidOpaque;

	private final boolean createScheduler;

	/** The model: process atoms, library types and the compound type. */
	private final ujf.verimag.bip.Core.Modules.System sys = BipCreator.createSystem("SWModel");

	/** The software library as parsed; its types are then moved into sys. */
	private Module lib;

	/** Where gcc writes the preprocessed sources. */
	private final Path tempDir;

	/**
	 * Reads the process network (and the mapping, if any) into the
	 * intermediate model and creates the temporary directory.
	 *
	 * @param processNet the DOM of the process network
	 * @param mapping the DOM of the mapping, or null
	 * @param includeSrcFiles the -i sources (names in src/), or null
	 * @param extIncludePaths the -I paths, or null
	 * @param avoidOpaque whether the C code is translated unfolded
	 * @param createScheduler whether one scheduler per core is created
	 * @throws Exception if the temporary directory cannot be created
	 */
	public DOLC2BIPCreator(Document processNet, Document mapping, List<String> includeSrcFiles,
			List<String> extIncludePaths, boolean avoidOpaque, boolean createScheduler) throws Exception {
		this.includeSrcFiles = includeSrcFiles;
		this.extIncludePaths = extIncludePaths;
		this.avoidOpaque = avoidOpaque;
		this.createScheduler = createScheduler;
		ScanToInterModel.scanProcNet(processNet, processes, controllers, dataLinks, new LinkedList<Connection>(),
				new Global());
		if (mapping != null)
			ScanToInterModel.scanMapping(mapping, processes, cores, scheduler);
		tempDir = Files.createTempDirectory("dolc2bip");
	}

	/**
	 * Creates the atom type Process_&lt;name&gt; of each process: its C source
	 * (src/&lt;location&gt;) is preprocessed with gcc (-I paths, -i sources
	 * included first) and parsed, its fire function gives the Petri net and its
	 * init function the initialization. The #include lines of the source go
	 * into the model's header code.
	 *
	 * @throws Exception if gcc or the parser fails
	 */
	public void createAtomicComponents() throws Exception {
		for (Process proc : processes) {
			String n = proc.getName();
			List<String> gcc = new LinkedList<String>();
			gcc.add("gcc");
			if (extIncludePaths != null) {
				for (String path : extIncludePaths)
					gcc.add("-I" + path);
			}
			if (includeSrcFiles != null) {
				for (String file : includeSrcFiles)
					gcc.addAll(Arrays.asList("-include", "src/" + file));
			}
			StatementBlock code = CodeGenCHelper.preprocAndParse("src/" + proc.getLocation(), gcc, n, null, null,
					false, false, true, tempDir.resolve(n + ".c").toFile());

			AtomType atom = BipCreator.createAtomType("Process_" + n, sys);
			BipCreator.createInternalVariable(n + "_process", atom, "DOLProcess", null);
			BipCreator.createInternalVariable(n + "_local", atom, n + "_state", null);
			BipCreator.createInternalVariable("p", atom, "DOLProcess*", null);
			PetriNet pn = (PetriNet) atom.getBehavior();
			DOLC2BIPVisitor fire = new DOLC2BIPVisitor(n + "_fire", sys, atom, pn, !avoidOpaque);
			fire.translate(code);
			DOLC2BIPInitVisitor init = new DOLC2BIPInitVisitor(n + "_init", sys, atom, pn, !avoidOpaque);
			init.setProcessInstanceName(n + "_process");
			init.setProcessLocalStateInstanceName(n + "_local");
			init.processInitialBlockCode = fire.processInitialBlockCode;
			init.translate(code);
			proc.setAtomType(atom);

			for (String line : Files.readAllLines(Paths.get("src", proc.getLocation()))) {
				if (line.trim().startsWith("#include"))
					addHeaderCode(line.trim());
			}
		}
	}

	/**
	 * Reads the software library (resource SWLib.bip) with the BIP parser and
	 * moves its types into the model; a type whose name the model already holds
	 * (Port, made with the process atoms) is dropped.
	 *
	 * @throws Exception if the library cannot be read; its errors are printed
	 */
	public void importSWLib() throws Exception {
		String text;
		try (InputStream in = DOLC2BIPCreator.class.getResourceAsStream("/SWLib.bip")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		lib = BipParser.parse(text, "SWLib.bip", new CmdLineError());
		for (BipType t : new ArrayList<BipType>(lib.getBipType())) {
			if (BipUtil.getBipType(t.getName(), sys, BipType.class) == null)
				sys.getBipType().add(t);
			else
				lib.getBipType().remove(t);
		}
	}

	/**
	 * Adds to the model's header code an #include of each -i source and of
	 * each header (*.h) of each -I path.
	 */
	public void createExtLibraryHeaderIncludes() {
		if (includeSrcFiles != null) {
			for (String file : includeSrcFiles)
				addHeaderCode("#include \"" + file + "\"");
		}
		if (extIncludePaths != null) {
			for (String path : extIncludePaths) {
				File[] headers = new File(path).listFiles((dir, name) -> name.endsWith(".h"));
				if (headers == null)
					continue;
				Arrays.sort(headers);
				for (File h : headers)
					addHeaderCode("#include \"" + h.getName() + "\"");
			}
		}
	}

	/**
	 * Creates the compound type ProcessNetwork: per process its atom (named
	 * after it) and its controller ctrl_&lt;name&gt;, per data link a mailbox or
	 * blackboard, and the connectors between them. With a scheduler, one
	 * Scheduler&lt;core&gt; per core, the frames and the containers start and
	 * end the processes together with their controllers.
	 *
	 * @return the compound type, in the model's system module
	 */
	public ComponentType createCompoundComponentType() {
		CompoundType ct = BipCreator.createCompoundType("ProcessNetwork", sys);
		ConnectorType sync1 = BipUtil.getConnectorType("Sync1", sys);
		ConnectorType sync2 = BipUtil.getConnectorType("Sync2", sys);
		ConnectorType sync3 = BipUtil.getConnectorType("Sync3", sys);

		for (int i = 0; i < processes.size(); i++) {
			Process proc = processes.get(i);
			Controller ctrl = controllers.get(i);
			proc.processCompo = BipCreator.createComponent(proc.getName(), ct, proc.getAtomType());
			proc.isPeriodic = ctrl.getActivation() != null && ctrl.getActivation().getType().equals("periodic");
			AtomType ctrlType = proc.isPeriodic ? BipUtil.getAtomType("PeriodicController", sys)
					: BipCreator.copyAtomType(BipUtil.getAtomType("AperiodicController", sys),
							"AperiodicController_" + proc.getName(), sys);
			ctrl.setAtomType(ctrlType);
			ctrl.processCompo = BipCreator.createComponent("ctrl_" + proc.getName(), ct, ctrlType);
			proc.controller = ctrl.processCompo;
		}
		for (Data_channel ch : dataLinks) {
			AtomType type = null;
			if (ch.getType().equals("mailbox")) {
				type = BipUtil.getAtomType("Mailbox_" + ch.getLength(), sys);
				if (type == null) {
					type = BipCreator.copyAtomType(BipUtil.getAtomType("Mailbox", sys), "Mailbox_" + ch.getLength(),
							sys);
					((PetriNet) type.getBehavior())
							.setInitialization(BipCreator.createOpaqueAction("length = " + ch.getLength() + ";"));
				}
			} else if (ch.getType().equals("blackboard")) {
				type = BipUtil.getAtomType("Blackboard", sys);
			}
			if (type != null)
				ch.Compo = BipCreator.createComponent(ch.getSWname(), ct, type);
		}

		if (createScheduler)
			createSchedulerComponents(ct, sync2, sync3);

		for (Process proc : processes) {
			String n = proc.getName();
			if (proc.ctrlStartConn == null)
				proc.ctrlStartConn = Utils.createBinaryConnector(proc.controller, proc.processCompo, "Start", "Start",
						sync2, n + "_Start");
			if (proc.ctrlFinishConn == null)
				proc.ctrlFinishConn = Utils.createBinaryConnector(proc.controller, proc.processCompo, "Finish",
						"Finish", sync2, n + "_Finish");
			for (Port port : proc.getPorts()) {
				if (BipUtil.getInterfacePort(port.getName(), proc.getAtomType()) == null)
					continue;
				Data_channel ch = port.getSwCh();
				boolean out = port.getType().equals("out_data");
				if (ch == null || ch.Compo == null) {
					Utils.createSingletonConnector(proc.processCompo, port.getName(), sync1, n + "_" + port.getName());
					continue;
				}
				Utils.createBinaryConnector(proc.processCompo, ch.Compo, port.getName(), out ? "write" : "read", sync2,
						n + "_" + port.getName());
				if (out && ch.getType().equals("blackboard")) {
					Utils.modifyProcessBlackBoard(proc, lib, sys);
					String finishBB = "FinishBB" + proc.connectedBlackBoards;
					Utils.createBinaryConnector(proc.processCompo, ch.Compo, finishBB, "update", sync2,
							n + "_" + finishBB);
				}
			}
		}
		// of the library, the model keeps the atom and connector types it uses
		List<Object> used = new ArrayList<Object>();
		for (Component c : ct.getSubcomponent())
			used.add(c.getType());
		for (Connector c : ct.getConnector())
			used.add(c.getType());
		for (BipType t : new ArrayList<BipType>(sys.getBipType())) {
			if ((t instanceof AtomType || t instanceof ConnectorType) && !used.contains(t))
				sys.getBipType().remove(t);
		}
		return ct;
	}

	/**
	 * Creates one scheduler per core (Scheduler_Skeleton is then removed), sets
	 * the criticalities of the frame type, and per container a copy of the
	 * container type chaining its processes. A container starts when the
	 * scheduler of its core and the frame agree on a mode (Begin_NORM with the
	 * lowest criticality by name, Begin_DEGR with the other), then starts and
	 * finishes each process with its controller, and ends with the scheduler.
	 */
	private void createSchedulerComponents(CompoundType ct, ConnectorType sync2, ConnectorType sync3) {
		ConnectorType sync3Mode = BipUtil.getConnectorType("Sync3Mode", sys);
		Utils.createSchedulers(processes, cores, scheduler, sys);
		List<String> criticList = new ArrayList<String>();
		AtomType frameType = Utils.modifyFrames(scheduler, BipUtil.getAtomType("Frame", sys), sys, criticList);
		Map<Core, Component> schedOf = new LinkedHashMap<Core, Component>();
		for (Core core : cores) {
			Component sched = BipCreator.createComponent("sched_" + core.getName(), ct,
					BipUtil.getAtomType("Scheduler" + core.getName(), sys));
			schedOf.put(core, sched);
			coreOf.put(sched, core);
		}
		for (Frame f : scheduler.getFrames()) {
			Map<Core, Component> frameOf = new LinkedHashMap<Core, Component>();
			for (Core core : cores) {
				Component frame = BipCreator.createComponent(f.getName() + "_" + core.getName(), ct, frameType);
				frameOf.put(core, frame);
				coreOf.put(frame, core);
			}
			for (Container c : f.getContainers()) {
				AtomType type = BipCreator.copyAtomType(BipUtil.getAtomType("Container", sys), "Container_" + c.getName(),
						sys);
				Utils.modifyContainer(type, c, sys);
				Component cont = BipCreator.createComponent(c.getName(), ct, type);
				Core core = Utils.getProcess(processes, c.getProcessNames().get(0)).getCore();
				coreOf.put(cont, core);
				Component sched = schedOf.get(core);
				Utils.createTripleConnector(sched, frameOf.get(core), cont, "Begin", "Begin_" + criticList.get(0),
						"Begin_NORM", sync3, c.getName() + "_NORM");
				Utils.createTripleConnector(sched, frameOf.get(core), cont, "Begin", "Begin_" + criticList.get(1),
						"Begin_DEGR", sync3, c.getName() + "_DEGR");
				Utils.createBinaryConnector(sched, cont, "End", "End", sync2, c.getName() + "_End");
				for (String n : c.getProcessNames()) {
					Process proc = Utils.getProcess(processes, n);
					proc.ctrlStartConn = Utils.createTripleConnector(proc.controller, cont, proc.processCompo, "Start",
							"Start_" + n, "Start", sync3Mode, c.getName() + "_" + n + "_Start");
					proc.ctrlFinishConn = Utils.createTripleConnector(proc.controller, cont, proc.processCompo,
							"Finish", "Finish_" + n, "Finish", sync3, c.getName() + "_" + n + "_Finish");
				}
			}
		}
	}

	/**
	 * Moves the arrival counter of each aperiodic controller out of its atom
	 * into the header code, as the C variable &lt;process&gt;_arrivals, which
	 * the environment increments on each arrival and the controller's Start
	 * consumes.
	 */
	public void createHeaderAperiodicControllerStates() {
		for (int i = 0; i < processes.size(); i++) {
			if (processes.get(i).isPeriodic)
				continue;
			String counter = processes.get(i).getName() + "_arrivals";
			addHeaderCode("int " + counter + " = 0;");
			AtomType at = controllers.get(i).getAtomType();
			at.getVariable().remove(BipUtil.getInternalVariable("arrivals", at));
			for (Transition t : ((PetriNet) at.getBehavior()).getTransition()) {
				if (t.getGuard() != null) {
					t.setGuard(t.getGuard().replace("arrivals", counter));
					t.setAction(BipCreator.createOpaqueAction(t.getAction().getBody().replace("arrivals", counter)));
				}
			}
		}
	}

	/**
	 * Writes the thread mapping: one line "&lt;component&gt; &lt;thread&gt;" per
	 * component. A process and its controller run on thread_&lt;process&gt;, or
	 * with a scheduler on thread_&lt;core&gt; of its core, as do the scheduler,
	 * frames and containers of that core; a data link runs on the thread of the
	 * first process that uses it.
	 *
	 * @param fileName the file to write
	 * @param createScheduler whether threads follow the cores
	 * @throws Exception if the file cannot be written
	 */
	public void createThreadFile(String fileName, boolean createScheduler) throws Exception {
		StringBuilder b = new StringBuilder();
		Map<Component, String> linkThread = new LinkedHashMap<Component, String>();
		for (Process proc : processes) {
			String thread = "thread_" + (createScheduler && proc.getCore() != null ? proc.getCore().getName()
					: proc.getName());
			b.append(proc.getName()).append(' ').append(thread).append('\n');
			b.append(proc.controller.getName()).append(' ').append(thread).append('\n');
			for (Port port : proc.getPorts()) {
				if (port.getSwCh() != null && port.getSwCh().Compo != null)
					linkThread.putIfAbsent(port.getSwCh().Compo, thread);
			}
		}
		for (Data_channel ch : dataLinks) {
			if (ch.Compo != null)
				b.append(ch.getSWname()).append(' ')
						.append(linkThread.getOrDefault(ch.Compo, "thread_" + ch.getSWname())).append('\n');
		}
		for (Map.Entry<Component, Core> e : coreOf.entrySet())
			b.append(e.getKey().getName()).append(" thread_").append(e.getValue().getName()).append('\n');
		Files.writeString(Paths.get(fileName), b);
	}

	/**
	 * Writes the model as BIP text.
	 *
	 * @param bipFileName the file to write
	 * @throws Exception if the file cannot be written
	 */
	public void dump(String bipFileName) throws Exception {
		Files.writeString(Paths.get(bipFileName), BipPrinter.print(sys));
	}

	/**
	 * Deletes the temporary directory (gcc's output is deleted once parsed).
	 *
	 * @throws Exception if it cannot be deleted
	 */
	public void deleteTempDir() throws Exception {
		Files.delete(tempDir);
	}

	/** Adds a line of header code to the model, once. */
	private void addHeaderCode(String line) {
		String code = "\n" + line + "\n";
		if (!sys.getHeaderCode().contains(code))
			sys.getHeaderCode().add(code);
	}
}
