/*
 * Static helpers that edit a BIP model through BipCreator and BipUtil. They build connectors over
 * component ports, make one scheduler atom per core from a skeleton, and rewrite the Petri nets of
 * container and process atoms. Rewiring a transition means detaching it from one state and
 * attaching it to another. Each such step updates both the transition's origin or destination list
 * and the state's outgoing or incoming list, so the two views stay in step. Most builders first
 * look up an element by name and return it if found, so repeated calls with the same name add
 * nothing.
 */
package IxbeDex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.Behavior;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.PartElementReference;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Extra.Time.Urgency;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipUtil;

/**
 * Holds only static methods and keeps no state of its own.
 */
public class Utils {
	/**
	 * Connectors Management
	 */

	public static Connector createSingletonConnector(Component targetC,
			String targetP, ConnectorType ct, String connName) {
		// The name lookup happens in targetC's compound type, which is also where a new connector
		// is placed; when the name already exists the old connector is returned as is, even if ct
		// or the port differ.
		Connector conn = BipUtil.getConnector(connName, targetC
				.getCompoundType());
		if (conn != null) {
			return conn;
		}

		// The only actual parameter is the named interface port of targetC's type, reached through
		// a part element reference to targetC.
		ActualPortParameter[] actualPortParameters = new ActualPortParameter[1];

		PartElementReference pElRT = BipCreator
				.createPartElementReference(targetC);
		InterfacePort infpT = BipUtil
				.getInterfacePort(targetP, targetC.getType());
		InstancePortReference iprTarget = BipCreator
				.createInstancePortReference(infpT, pElRT);
		actualPortParameters[0] = iprTarget;

		return BipCreator
				.createConnector(connName, targetC.getCompoundType(), ct,
						actualPortParameters);
	}

	public static Connector createBinaryConnector(Connector targetC,
			Component originC, String targetP, String originP, ConnectorType ct,
			String connName) {
		Connector conn = BipUtil.getConnector(connName, originC
				.getCompoundType());
		if (conn != null) {
			return conn;
		}

		// In this overload the target port goes at index 0 and the origin port at index 1, which
		// is the reverse of the two overloads below; the index order is the order in which the
		// ports are passed to the connector.
		ActualPortParameter[] actualPortParameters = new ActualPortParameter[2];

		PartElementReference pElRT = BipCreator
				.createPartElementReference(targetC);
		InterfacePort infpT = BipUtil
				.getInterfacePort(targetP, targetC.getType());
		InstancePortReference iprTarget = BipCreator
				.createInstancePortReference(infpT, pElRT);
		actualPortParameters[0] = iprTarget;

		PartElementReference pElRO = BipCreator
				.createPartElementReference(originC);
		InterfacePort infpO = BipUtil
				.getInterfacePort(originP, originC.getType());
		InstancePortReference iprOrigin = BipCreator
				.createInstancePortReference(infpO, pElRO);
		actualPortParameters[1] = iprOrigin;

		return BipCreator
				.createConnector(connName, originC.getCompoundType(), ct,
						actualPortParameters);
	}

	public static Connector createBinaryConnector(Component originC,
			Connector targetC, String originP, String targetP, ConnectorType ct,
			String connName) {
		Connector conn = BipUtil.getConnector(connName, originC
				.getCompoundType());
		if (conn != null) {
			return conn;
		}

		// Origin is placed at index 0 and target at index 1, although the target is built first.
		ActualPortParameter[] actualPortParameters = new ActualPortParameter[2];

		PartElementReference pElRT = BipCreator
				.createPartElementReference(targetC);
		InterfacePort infpT = BipUtil
				.getInterfacePort(targetP, targetC.getType());
		InstancePortReference iprTarget = BipCreator
				.createInstancePortReference(infpT, pElRT);
		actualPortParameters[1] = iprTarget;

		PartElementReference pElRO = BipCreator
				.createPartElementReference(originC);
		InterfacePort infpO = BipUtil
				.getInterfacePort(originP, originC.getType());
		InstancePortReference iprOrigin = BipCreator
				.createInstancePortReference(infpO, pElRO);
		actualPortParameters[0] = iprOrigin;

		return BipCreator
				.createConnector(connName, originC.getCompoundType(), ct,
						actualPortParameters);
	}

	public static Connector createBinaryConnector(Component originC,
			Component targetC, String originP, String targetP, ConnectorType ct,
			String connName) {
		Connector conn = BipUtil.getConnector(connName, originC
				.getCompoundType());
		if (conn != null) {
			return conn;
		}

		// Both ends are components; the connector is looked up in and added to originC's compound
		// type.
		ActualPortParameter[] actualPortParameters = new ActualPortParameter[2];

		PartElementReference pElRT = BipCreator
				.createPartElementReference(targetC);
		InterfacePort infpT = BipUtil
				.getInterfacePort(targetP, targetC.getType());
		InstancePortReference iprTarget = BipCreator
				.createInstancePortReference(infpT, pElRT);
		actualPortParameters[1] = iprTarget;

		PartElementReference pElRO = BipCreator
				.createPartElementReference(originC);
		InterfacePort infpO = BipUtil
				.getInterfacePort(originP, originC.getType());
		InstancePortReference iprOrigin = BipCreator
				.createInstancePortReference(infpO, pElRO);
		actualPortParameters[0] = iprOrigin;

		return BipCreator
				.createConnector(connName, originC.getCompoundType(), ct,
						actualPortParameters);
	}

	public static Connector createTripleConnector(Component part1,
			Component part2, Component part3, String port1, String port2,
			String port3, ConnectorType connTrType, String connName) {
		Connector conn = BipUtil.getConnector(connName, part1.getCompoundType());
		if (conn != null) {
			return conn;
		}

		// Slots are filled in the order 3, 2, 1, but each goes to its own index, so the array ends
		// up as part1, part2, part3.
		ActualPortParameter[] actualPortParameters = new ActualPortParameter[3];

		PartElementReference pElRP3 = BipCreator
				.createPartElementReference(part3);
		InterfacePort infp3 = BipUtil.getInterfacePort(port3, part3.getType());
		InstancePortReference iprPart3 = BipCreator
				.createInstancePortReference(infp3, pElRP3);
		actualPortParameters[2] = iprPart3;

		PartElementReference pElRP2 = BipCreator
				.createPartElementReference(part2);
		InterfacePort infp2 = BipUtil.getInterfacePort(port2, part2.getType());
		InstancePortReference iprPart2 = BipCreator
				.createInstancePortReference(infp2, pElRP2);
		actualPortParameters[1] = iprPart2;

		
		PartElementReference pElRP1 = BipCreator
				.createPartElementReference(part1);
		InterfacePort infp1 = BipUtil.getInterfacePort(port1, part1.getType());
		InstancePortReference iprPart1 = BipCreator
				.createInstancePortReference(infp1, pElRP1);
		actualPortParameters[0] = iprPart1;
		return BipCreator
				.createConnector(connName, part1.getCompoundType(), connTrType,
						actualPortParameters);
	}
	
	
	public static PortType findPortTypeMod(Module sysModule, String name) {

		// Returns the first PortType whose name equals name exactly, or null when the module has
		// none.
		for (BipType bt : sysModule.getBipType()) {
			if ((bt instanceof PortType) && bt.getName().equals(name)) {
				return (PortType) bt;
			}
		}
		return null;
	}
	
	
	/**
	 * Schedulers Management
	 */

	public static Process getProcess(List<Process> processList, String name) {
		// Linear search returning the first process with an equal name, or null when none matches.
		for (Process p : processList) {
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}
	
	
	/**
	 * Makes one copy of the "Scheduler_Skeleton" atom per core, named "Scheduler" plus the core
	 * name, then deletes the skeleton with EcoreUtil.delete once every copy exists; the assert
	 * checks the lookup only when assertions are enabled.
	 */
	public static void createSchedulers(List<Process> processList,
			List<Core> coreList, Scheduler scheduler, Module module) {
		// create empty scheduler_skeleton
		AtomType at = BipUtil.getAtomType("Scheduler_Skeleton", module);
		State destState;
		assert (at != null);
		// Create a scheduler 
		for (Core c : coreList) {
			AtomType n_at = BipCreator.copyAtomType(at, "Scheduler"
					+ c.getName(), module);

			// If the scheduler has no frames, the body never runs and each copy keeps the
			// skeleton's behaviour unchanged.
			for (Frame f : scheduler.getFrames()) {
				
				
				// /REMOVE PRECEDENCE////////////////////////////////////////////////////////////
				PetriNet PN = getPetriNet(n_at.getBehavior());
				InternalPort pd;
				
					// get first Transition whose trigger port name contains p
					int trList_size = PN.getTransition().size();
					Transition tr;
					// Transitions are scanned in list order; a match is any trigger port whose
					// name contains the letter p anywhere, e.g. both "p" and "Stop".
					for (int i = 0; i < trList_size; i++) {
						tr = PN.getTransition().get(i);
						PortReference pE = tr.getTrigger();
						String portName = pE.getTargetPort().getName();
						if (portName.contains("p")) {

							// modify
							destState = tr.getDestination().get(0);
							// remove existing transition
							destState.getIncoming().remove(tr);
							tr.getDestination().remove(destState);
							String interStateName = "n_";
							State interState = BipCreator.createState(
									interStateName, n_at, false);
							tr.getDestination().add(interState);
							interState.getIncoming().add(tr);
							// The new transition always fires on the internal port named exactly
							// "p" in the copy, whatever the name of the matched trigger port.
							pd = BipUtil.getInternalPort("p", n_at);
							Transition returnTransition = BipCreator
									.createTransition("t_", n_at, pd,
											interState, destState);
							returnTransition.setUrgency(Urgency.EAGER);
							destState.getIncoming().add(returnTransition);
							interState.getOutgoing().add(returnTransition);
							break;
						}
					}
					// The precedence is removed once per scheduler, whatever the number of frames.
					break;
				}
			}
		
		// delete empty scheduler_skeleton
		EcoreUtil.delete(at);

	}

	public static PetriNet getPetriNet(Behavior behavior) {
		PetriNet PN = null;

		// A null behavior also fails the instanceof test and ends the process.
		if (behavior instanceof PetriNet) {
			PN = (PetriNet) behavior;
		} else {
			System.out.println("\nERROR not PetriNet found\n");
			// Exits the JVM with status 1 when the behavior is not a PetriNet, so callers never
			// receive null.
			System.exit(1);
		}
		return PN;
	}
	
	

	/**
	 * Processes Management
	 */

	public static AtomType modifyContainer(AtomType contType, Container contain, Module bipSWModel) {
		// Chains the container's processes in sequence; for processes A and B it gives
		// Begin_NORM/Begin_DEGR to sSTART_A1, then on Start_A to sRUNNIN_A1, then on Finish_A to
		// sSTART_B2, then on Start_B to sRUNNIN_B2, then on Finish_B to sEND. cnt and index
		// advance together, so both count the processes handled so far.
		int cnt = 0;
		int index = 0;
		PetriNet PN = (PetriNet) contType.getBehavior();
		State prevState = null;
		String prevTask = null;
		Transition trNorm = null, trDegr = null;
		Transition startTransition;
		Transition endTransition;
		State startS = null, runnS = null, sEND = null;
		InternalPort prevPort = null;
		int trList_size = PN.getTransition().size();
		// If several transitions share a trigger name, the last one found is kept; both must be
		// present before the first process, where their destinations are read.
		for (int g = 0; g < trList_size; g++) {
			Transition tr = PN.getTransition().get(g);
			PortReference pE = tr.getTrigger();
			String portName = pE.getTargetPort().getName();
			if (portName.equals("Begin_NORM")) {
				trNorm = tr;
			} else if (portName.equals("Begin_DEGR")) {
				trDegr = tr;
			}
		}
		

		// With an empty process list nothing is rewired and contType is returned unchanged.
		for (String procName : contain.getProcessNames()) {

			cnt++;
			index++;

			InternalPort inPStart = null, inPFinish = null;
			PortType intpt = BipUtil.getPortType("IntPort", bipSWModel);
			PortType pt = BipUtil.getPortType("Port", bipSWModel);

			/*
			 * Create internal ports to control process execution
			 */

			List<InternalVariable> portParams = new ArrayList<InternalVariable>();
			// Start ports carry the container's appmode variable as their parameter; Finish ports
			// take none and use the "Port" type instead of "IntPort".
			InternalVariable appmode = BipUtil.getInternalVariable("appmode",
					contType);
			portParams.add(appmode);
			// createInternalPort reuses a port that already has this name, so a repeated process
			// name shares its Start_ and Finish_ ports.
			inPStart = createInternalPort(("Start_" + procName), contType,
					intpt, portParams);

			BipCreator.exportInternalPort(inPStart);

			inPFinish = createInternalPort(("Finish_" + procName), contType, pt);

			BipCreator.exportInternalPort(inPFinish);
			
			// The index suffix keeps state names distinct even when a process name repeats.
			startS = BipCreator.createState("sSTART_" + procName + index,
					contType);
			runnS = BipCreator
					.createState("sRUNNIN_" + procName + index, contType);
			// Only the first process takes over the two Begin transitions; both are pointed at its
			// start state.
			if (cnt == 1) {
				// remove NORM_Transition from current state and insert sStart
				// remove DEGR_Transition from current state and insert sStart
								
				sEND = trNorm.getDestination().get(0);
				sEND.getIncoming().remove(trNorm);
				trNorm.getDestination().remove(sEND);

				trNorm.getDestination().add(startS);
				startS.getIncoming().add(trNorm);
								
				
				
				// sEND is overwritten with Begin_DEGR's old destination, and that is the state the
				// last process returns to.
				sEND = trDegr.getDestination().get(0);
				sEND.getIncoming().remove(trDegr);
				trDegr.getDestination().remove(sEND);

				trDegr.getDestination().add(startS);
				startS.getIncoming().add(trDegr);
								

			} else {
				// add transition between previous running state and startS
				 startTransition = BipCreator
						.createTransition("transStart_" + prevTask, contType,
								prevPort, prevState, startS);
				 // This link fires on the previous process's Finish port (prevPort) and leads from
				 // its running state to this process's start state.
				 startTransition.setUrgency(Urgency.EAGER);
				 startS.getIncoming().add(startTransition);
				 prevState.getOutgoing().add(startTransition);
			}

			 startTransition = BipCreator.createTransition("transRun_"
					+ procName, contType, inPStart, startS, runnS);
			 startTransition.setUrgency(Urgency.EAGER);
			 runnS.getIncoming().add(startTransition);
			 startS.getOutgoing().add(startTransition);

			// Only the last process closes the chain to sEND; with a single process, both the cnt
			// == 1 branch and this one apply to it.
			if (cnt == contain.getProcessNames().size()) {
				 endTransition = BipCreator.createTransition("transEnd_"
						+ procName, contType, inPFinish, runnS, sEND);
				 endTransition.setUrgency(Urgency.EAGER);
				 sEND.getIncoming().add(endTransition);
				 runnS.getOutgoing().add(endTransition);
			}
			prevState = runnS;
			prevTask = procName;
			prevPort = inPFinish;

	}
		return contType;
	}
	
	/**
	 * Returns the existing port with this name if there is one; only a new port gets type and
	 * variables, so those arguments are ignored when the name already exists.
	 */
	private static InternalPort createInternalPort(String name,
			AtomType atom, PortType type, List<InternalVariable> variables) {
		InternalPort inP = BipUtil.getInternalPort(name, atom);		
		if(inP==null){			
			inP = BipCreator.createInternalPort(name, atom, type, variables);
		}
		return inP;
	}
	private static InternalPort createInternalPort(String name,
			AtomType atom, PortType type) {
		InternalPort inP = BipUtil.getInternalPort(name, atom);
		if(inP==null){			
			inP = BipCreator.createInternalPort(name, atom, type);			
		}
		return inP;
	}

	
	public static AtomType modifyFrames(Scheduler scheduler, AtomType atomType, Module bipSWModel, List<String> criticList){
		
		// Cr2 ends as the lexicographically smallest barrier criticality. Cr1 becomes the old Cr2
		// the first time a smaller value replaces it, and after that any value greater than the
		// current Cr2. For "B","A","C" the result is Cr2=A and Cr1=B, then Cr1=C. Values equal to
		// Cr2 change nothing.
		String Cr2 = null, Cr1 = null;		
		/*
		 * Get frames and barriers and add criteria in a list
		 */
		String tmp = null;
		for(Frame fr:scheduler.getFrames()){
			for(Barrier br: fr.getBarriers()){
				tmp = br.getCriticality(); 
				if(Cr2 == null){
					Cr2 = tmp;
				}
				else if(Cr2!=null){
					if(tmp.compareTo(Cr2) < 0) {
						if(Cr1 == null)
							Cr1 = Cr2;
						Cr2 = tmp;
					}
					else if(tmp.compareTo(Cr2) > 0){
						Cr1 = tmp;
					}
				}
			}
		}
		// Inserting at indices 0 and 1 shifts any existing entries right by two, so criticList
		// must accept insertion; either value may be null, e.g. Cr1 when every barrier has the
		// same criticality.
		criticList.add(0, Cr2);
		criticList.add(1, Cr1);
		// Names holding the placeholder Cr2, Cr1 or both are rewritten; String.replace throws
		// NullPointerException if the value for a placeholder present in a name is null, and names
		// with neither placeholder are left alone.
		for(InternalPort in_p:atomType.getInternalPort()){
			if(in_p.getName().contains("Cr2") && !in_p.getName().contains("Cr1")){
				String n = in_p.getName().replace("Cr2", Cr2);
				in_p.setName(n);	
			}
			else if(in_p.getName().contains("Cr1") && !in_p.getName().contains("Cr2")){
				String n = in_p.getName().replace("Cr1", Cr1);
				in_p.setName(n);
			}
			else if(in_p.getName().contains("Cr1") && in_p.getName().contains("Cr2")){
				String n = in_p.getName().replace("Cr1", Cr1);
				n = n.replace("Cr2", Cr2);
				in_p.setName(n);
			}
		}
		// Interface ports follow the same three renaming cases as the internal ports above.
		for(InterfacePort in_p:atomType.getInterfacePort()){
			if(in_p.getName().contains("Cr2") && !in_p.getName().contains("Cr1")){
				String n = in_p.getName().replace("Cr2", Cr2);
				in_p.setName(n);	
			}
			else if(in_p.getName().contains("Cr1") && !in_p.getName().contains("Cr2")){
				String n = in_p.getName().replace("Cr1", Cr1);
				in_p.setName(n);
			}
			else if(in_p.getName().contains("Cr1") && in_p.getName().contains("Cr2")){
				String n = in_p.getName().replace("Cr1", Cr1);
				n = n.replace("Cr2", Cr2);
				in_p.setName(n);
			}
		}
		return atomType;		
	}

	public static void modifyProcessBlackBoard(Process proc, Module libSWModel, Module bipSWModel){
		/*
		 * Create state in process, one for Finish port
		 */		
		proc.connectedBlackBoards ++;
		// Each call moves the Finish transition onto a new state finishBB_n and links the old
		// origin to it by an eager transition on a new exported port FinishBBn. The counter goes
		// up first, so the first call uses 1. A second call finds Finish leaving finishBB_1 and
		// gives prev, FinishBB1, finishBB_1, FinishBB2, finishBB_2, Finish.
		AtomType atom = proc.getAtomType();
		PetriNet PN = (PetriNet) atom.getBehavior();
		Transition FinishTr = null;
		State finishState = null, prevState = null;
		
		finishState = BipCreator.createState("finishBB_"+proc.connectedBlackBoards, atom);
		
		int t_size = PN.getTransition().size();
		// Stops at the first transition triggered by a port named exactly "Finish"; the process
		// atom must have one, since its first origin is read right after.
		for (int h = 0; h < t_size; h++) {
			Transition tr = PN.getTransition().get(h);
			PortReference pE = tr.getTrigger();
			String portName = pE.getTargetPort().getName();
			if(portName.equals("Finish")) FinishTr = tr;
			else continue;
			break;
		}
		prevState = FinishTr.getOrigin().get(0);
		prevState.getOutgoing().remove(FinishTr);
		FinishTr.getOrigin().remove(prevState);
		FinishTr.getOrigin().add(finishState);
		finishState.getOutgoing().add(FinishTr);
		

		

		PortType pt = BipUtil.getPortType("Port", bipSWModel);
		
		/*
		 * Create port and link it with Finish 
		 */
		InternalPort inPFinish = BipCreator.createInternalPort("FinishBB"+proc.connectedBlackBoards, atom, pt);

		// The port is created directly rather than reused by name; its counter suffix gives a new
		// name for each call on the same process.
		BipCreator.exportInternalPort(inPFinish);
		
		Transition finishTransition = BipCreator.createTransition("transFinishBB_"+proc.connectedBlackBoards, atom, inPFinish, prevState, finishState);
		finishTransition.setUrgency(Urgency.EAGER);
		finishState.getIncoming().add(finishTransition);
		prevState.getOutgoing().add(finishTransition);
	}
}
