/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Behaviors.PortType;

/**
 * A port parameter of a connector type.
 */
public class PortParameter {

	private final String name;

	private final PortType type;

	/**
	 * Instantiates a new port parameter.
	 *
	 * @param name the name
	 * @param type the port type
	 */
	public PortParameter(String name, PortType type) {
		this.name = name;
		this.type = type;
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
	 * Gets the port type.
	 *
	 * @return the port type
	 */
	public PortType getType() {
		return type;
	}
}
