/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Modules;

import ujf.verimag.bip.Core.Behaviors.ComponentType;

/**
 * The root component of a system: a named instance of a component type.
 */
public class Root {

	private final String name;

	private final ComponentType type;

	/**
	 * Instantiates a new root.
	 *
	 * @param name the instance name
	 * @param type the component type
	 */
	public Root(String name, ComponentType type) {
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
	 * Gets the type.
	 *
	 * @return the type
	 */
	public ComponentType getType() {
		return type;
	}
}
