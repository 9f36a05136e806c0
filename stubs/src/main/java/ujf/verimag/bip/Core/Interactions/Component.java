/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Behaviors.ComponentType;

/**
 * A component: an instance of a component type inside a compound type.
 */
public class Component extends PartElement {

	private final ComponentType type;

	/**
	 * Instantiates a new component.
	 *
	 * @param name the name
	 * @param compoundType the compound type that owns it
	 * @param type its type
	 */
	public Component(String name, CompoundType compoundType, ComponentType type) {
		super(name, compoundType);
		this.type = type;
	}

	/**
	 * Gets the type.
	 *
	 * @return the component type
	 */
	public ComponentType getType() {
		return type;
	}
}
