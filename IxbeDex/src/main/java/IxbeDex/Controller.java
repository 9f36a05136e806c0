package IxbeDex;

import java.util.LinkedList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Interactions.Component;

/**
 * The Class Controller.
 */
public class Controller {

	/** The name. */
	private String name = null;

	/** The deadline. */
	private float deadline = 0;

	/** The protocol period. */
	private int protocol_period = 0;

	/**
	 * Criticality level of the process.
	 */
	private int criticality_level = 1;

	/** The location. */
	private String location = null;

	/** The ports. */
	private List<Port> ports = null;

	/** The activation. */
	private Activation activation = null;

	/** The at. */
	private AtomType at = null;

	/**
	 * The Controller {@link ujf.verimag.bip.Core.Modules.Package}.
	 */
	public ujf.verimag.bip.Core.Modules.Package pack = null;

	/**
	 * The {@link Component} of the behavior of this Controller.
	 */
	public Component processCompo;

	/**
	 * Gathers the {@link Component} representing the fifo.
	 */
	public List<Component> fifoCompoList;

	/**
	 * Instantiates a new controller.
	 */
	public Controller() {
		super();
		this.ports = new LinkedList<Port>();
		this.fifoCompoList = new LinkedList<Component>();
	}

	/**
	 * Adds the port.
	 *
	 * @param port
	 *            the port
	 * @return the port
	 */
	public Port addPort(Port port) {
		// Appends with no duplicate check and returns the same port so calls can be chained.
		this.ports.add(port);
		return port;
	}

	/**
	 * Adds the input port.
	 *
	 * @param name
	 *            the name
	 * @param swCh
	 *            the sw ch
	 * @return the port
	 */
	public Port addInputPort(String name, Data_channel swCh) {
		Port nIp = null;
		// Only in_data ports are searched. With no break, the last port of that name wins if there
		// are several.
		for (Port o : getInPorts()) {
			if (o.getName().equals(name))
				nIp = o;
		}
		// A matching port keeps its identity and only has its channel replaced. Otherwise a new
		// port is appended.
		if (nIp == null) {
			// If the new Port's type is not in_data, the next call with this name will not find it
			// and will add another port.
			nIp = new Port(name, swCh);
			this.ports.add(nIp);
		} else {
			nIp.setSwCh(swCh);
		}
		return nIp;
	}

	/**
	 * Adds the output port.
	 *
	 * @param name
	 *            the name
	 * @param swCh
	 *            the sw ch
	 * @return the port
	 */
	public Port addOutputPort(String name, Data_channel swCh) {
		Port nOp = null;
		for (Port o : getOutPorts()) {
			if (o.getName().equals(name))
				nOp = o;
		}
		if (nOp == null) {
			nOp = new Port(name, swCh);
			this.ports.add(nOp);
		} else {
			nOp.setSwCh(swCh);
		}
		return nOp;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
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
	 * Sets the atom type.
	 *
	 * @param at
	 *            the new atom type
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
	 * @param location
	 *            the new location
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
	 * Gets the in ports.
	 *
	 * @return the in ports
	 */
	public List<Port> getInPorts() {
		// A fresh list is built on every call, so adding to it does not add a port to the
		// controller. A port with a null type throws NullPointerException.
		List<Port> inPorts = new LinkedList<Port>();
		for (Port port : ports) {
			if (port.getType().equals("in_data")) {
				inPorts.add(port);
			}
		}
		return inPorts;
	}

	/**
	 * Gets the out ports.
	 *
	 * @return the out ports
	 */
	public List<Port> getOutPorts() {
		List<Port> outPorts = new LinkedList<Port>();
		for (Port port : ports) {
			if (port.getType().equals("out_data")) {
				outPorts.add(port);
			}
		}
		return outPorts;
	}

	/**
	 * Gets the activation.
	 *
	 * @return the activation
	 */
	public Activation getActivation() {
		return activation;
	}

	/**
	 * Sets the activation.
	 *
	 * @param activation
	 *            the new activation
	 */
	public void setActivation(Activation activation) {
		this.activation = activation;
	}

	/**
	 * Gets the deadline.
	 *
	 * @return the deadline
	 */
	public int getDeadline() {
		// The stored float is truncated toward zero, e.g. 1234.9 is read as 1234.
		return (int) this.deadline;
	}

	/**
	 * Sets the deadline.
	 *
	 * @param deadline
	 *            the new deadline
	 */
	public void setDeadline(String deadline) {
		// The text is scaled by 1000 before it is stored, e.g. "0.25" becomes 250.0. Text that is
		// not a number throws NumberFormatException.
		this.deadline = 1000 * Float.valueOf(deadline);
	}

	/**
	 * Gets the criticality level.
	 *
	 * @return the criticality level
	 */
	public int getCriticality_level() {
		return criticality_level;
	}

	/**
	 * Sets the criticality level.
	 *
	 * @param criticality_level
	 *            the new criticality level
	 */
	public void setCriticality_level(int criticality_level) {
		this.criticality_level = criticality_level;
	}

	/**
	 * Gets the protocol period.
	 *
	 * @return the protocol period
	 */
	public int getProtocol_period() {
		return protocol_period;
	}

	/**
	 * Sets the protocol period.
	 *
	 * @param protocol_period
	 *            the new protocol period
	 */
	public void setProtocol_period(int protocol_period) {
		this.protocol_period = protocol_period;
	}

}
