/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector: an instance of a connector type inside a compound type, bound
 * to ports of other parts.
 */
public class Connector extends PartElement {

	private final ConnectorType type;

	private final List<ActualPortParameter> actualPort = new ArrayList<ActualPortParameter>();

	/**
	 * Instantiates a new connector.
	 *
	 * @param name the name
	 * @param compoundType the compound type that owns it
	 * @param type its type
	 */
	public Connector(String name, CompoundType compoundType, ConnectorType type) {
		super(name, compoundType);
		this.type = type;
	}

	/**
	 * Gets the type.
	 *
	 * @return the connector type
	 */
	public ConnectorType getType() {
		return type;
	}

	/**
	 * Gets the ports it binds, in the order of its type's port parameters.
	 *
	 * @return the live list
	 */
	public List<ActualPortParameter> getActualPort() {
		return actualPort;
	}
}
