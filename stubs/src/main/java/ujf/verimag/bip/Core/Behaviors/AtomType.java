/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import java.util.ArrayList;
import java.util.List;

/**
 * An atom type: data variables, ports and a Petri net behavior.
 */
public class AtomType extends ComponentType {

	private final PetriNet behavior = new PetriNet();

	private final List<InternalVariable> variable = new ArrayList<InternalVariable>();

	private final List<InternalPort> internalPort = new ArrayList<InternalPort>();

	private final List<InterfacePort> interfacePort = new ArrayList<InterfacePort>();

	/**
	 * Instantiates a new atom type with an empty Petri net.
	 *
	 * @param name the name
	 */
	public AtomType(String name) {
		super(name);
	}

	/**
	 * Gets the behavior.
	 *
	 * @return the Petri net
	 */
	public Behavior getBehavior() {
		return behavior;
	}

	/**
	 * Gets the data variables.
	 *
	 * @return the live list of variables
	 */
	public List<InternalVariable> getVariable() {
		return variable;
	}

	/**
	 * Gets the internal ports.
	 *
	 * @return the live list of internal ports
	 */
	public List<InternalPort> getInternalPort() {
		return internalPort;
	}

	/**
	 * Gets the interface (exported) ports.
	 *
	 * @return the live list of interface ports
	 */
	public List<InterfacePort> getInterfacePort() {
		return interfacePort;
	}
}
