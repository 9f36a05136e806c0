/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import java.util.ArrayList;
import java.util.List;

/**
 * A port of an atom type, carrying some of its data variables.
 */
public class InternalPort extends Port {

	private final AtomType atom;

	private final List<InternalVariable> variable = new ArrayList<InternalVariable>();

	/**
	 * Instantiates a new internal port.
	 *
	 * @param name the name
	 * @param type the port type
	 * @param atom the atom type that owns it
	 */
	public InternalPort(String name, PortType type, AtomType atom) {
		super(name, type);
		this.atom = atom;
	}

	/**
	 * Gets the atom type that owns this port.
	 *
	 * @return the atom type
	 */
	public AtomType getAtom() {
		return atom;
	}

	/**
	 * Gets the data variables the port carries.
	 *
	 * @return the live list
	 */
	public List<InternalVariable> getVariable() {
		return variable;
	}
}
