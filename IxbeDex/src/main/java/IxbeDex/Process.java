package IxbeDex;

import java.util.LinkedList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;

/**
 * The Class Process.
 */
public class Process {

	/** The name. */
	private String name = null;

	/** The location. */
	private String location = null;

	/** The ports. */
	private List<Port> ports = null;

	/** The in ports. */
	private List<Port> inPorts = null;

	/** The out ports. */
	private List<Port> outPorts = null;

	/** The at. */
	private AtomType at = null;

	/** The pack. */
	public ujf.verimag.bip.Core.Modules.Package pack = null;

	/** The process compo. */
	public Component processCompo;

	/** The fifo compo list. */
	public List<Component> fifoCompoList;

	/**
	 * The Connector used by the process Component to start, set to null if the
	 * connection is not generated.
	 */
	public Connector ctrlStartConn = null;

	/**
	 * The Connector used by the process Component to finish, set to null if the
	 * connection is not generated.
	 */
	public Connector ctrlFinishConn = null;

	/**
	 * The Connector used by the process Component for virtual deadline, after
	 * the "arrive" port. Set to null if the connection is not generated.
	 */
	public Connector ctrlArriveConn = null;

	/**
	 * The Connector used by the process Component for virtual deadline, after
	 * the "false_arrive" port. Set to null if the connection is not generated.
	 */
	public Connector ctrlFalseArriveConn = null;

	/**
	 * The number of connected BlackBoards.
	 */
	public int connectedBlackBoards = 0;

	/**
	 * The source component.
	 */
	public Component source = null;
	
	/**
	 * The sink component.
	 */
	public Component sink = null;

	/**
	 * The controller component.
	 */
	public Component controller = null;

	/**
	 * The TTS_PlugSporadic component.
	 */
	public Component TTS_PlugSporadic = null;

	/**
	 * The {@link Core} assigned to the process.
	 */
	private Core core = null;

	/**
	 * The TTS_PlugSporadic update return port name.
	 */
	public String returnPort = null;

	/**
	 * Defines if the process is periodic or not, to generate port names and
	 * interactions.
	 */
	public boolean isPeriodic = true;

	/**
	 * Defines if the process has a precedence or not, to generate port names
	 * and interactions.
	 */
	public boolean has_precedence = true;

	/**
	 * Set to {@link Controller} period.
	 */
	public int other_period = -99;

	/**
	 * Set to false once the first precedence access is built for the current
	 * process.
	 */
	public boolean first_prec_access = true;

	/**
	 * Instantiates a new process.
	 */
	public Process() {
		super();
		// All lists start empty rather than null, so addPort and the getters work right after
		// construction.
		this.ports = new LinkedList<Port>();
		this.inPorts = new LinkedList<Port>();
		this.outPorts = new LinkedList<Port>();
		this.fifoCompoList = new LinkedList<Component>();
	}

	/**
	 * Adds the port.
	 *
	 * @param port the port
	 * @return the port
	 */
	public Port addPort(Port port) {
		this.ports.add(port);
		// Every port goes into ports, and by its type into at most one of inPorts or outPorts.
		// Other types stay only in ports. A null type throws NullPointerException.
		if (port.getType().equals("in_data"))
			this.inPorts.add(port);
		else if (port.getType().equals("out_data"))
			this.outPorts.add(port);
		return port;
	}

	/**
	 * Gets the ports.
	 *
	 * @return the ports
	 */
	public List<Port> getPorts() {
		// This is the live list. Adding to it directly skips the sorting done by addPort, so
		// inPorts and outPorts no longer match it.
		return ports;
	}

	/**
	 * Sets the atom type.
	 *
	 * @param at the new atom type
	 */
	public void setAtomType(AtomType at) {
		this.at = at;
	}

	/**
	 * Gets the atom type.
	 *
	 * @return the atom type
	 */
	public AtomType getAtomType() {
		return at;
	}

	/**
	 * Sets the location.
	 *
	 * @param location the new location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the in ports.
	 *
	 * @return the in ports
	 */
	public List<Port> getInPorts() {
		// This is a live list kept by addPort, unlike the Controller, which filters on each call.
		return inPorts;
	}

	/**
	 * Gets the out ports.
	 *
	 * @return the out ports
	 */
	public List<Port> getOutPorts() {
		return outPorts;
	}

	/**
	 * Gets the core.
	 *
	 * @return the core
	 */
	public Core getCore() {
		return core;
	}

	/**
	 * Sets the core.
	 *
	 * @param core the new core
	 */
	public void setCore(Core core) {
		this.core = core;
		// The field is assigned before registration, so a null core is stored and then throws
		// NullPointerException. Calling this again repeats addProcess on the new core. Nothing
		// here removes the process from a previous core.
		this.core.addProcess(this);
	}

}
