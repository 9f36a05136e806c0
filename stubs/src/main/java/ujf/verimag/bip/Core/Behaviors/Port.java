/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * A named port of some port type.
 */
public abstract class Port {

	private String name;

	private final PortType type;

	/**
	 * Instantiates a new port.
	 *
	 * @param name the name
	 * @param type the port type
	 */
	protected Port(String name, PortType type) {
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
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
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
