/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.ComponentType;

/**
 * A compound type: components and the connectors between them.
 */
public class CompoundType extends ComponentType {

	private final List<Component> subcomponent = new ArrayList<Component>();

	private final List<Connector> connector = new ArrayList<Connector>();

	/**
	 * Instantiates a new compound type.
	 *
	 * @param name the name
	 */
	public CompoundType(String name) {
		super(name);
	}

	/**
	 * Gets the components.
	 *
	 * @return the live list
	 */
	public List<Component> getSubcomponent() {
		return subcomponent;
	}

	/**
	 * Gets the connectors.
	 *
	 * @return the live list
	 */
	public List<Connector> getConnector() {
		return connector;
	}
}
