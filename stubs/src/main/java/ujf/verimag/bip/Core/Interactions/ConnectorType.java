/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;

/**
 * A connector type: port parameters, exported ports and the define
 * expression over the parameters.
 */
public class ConnectorType extends BipType {

	private final List<PortParameter> portParameter = new ArrayList<PortParameter>();

	private final List<InterfacePort> interfacePort = new ArrayList<InterfacePort>();

	private final String define;

	/**
	 * Instantiates a new connector type.
	 *
	 * @param name the name
	 * @param define the define expression as text, e.g. "p1' p2"
	 */
	public ConnectorType(String name, String define) {
		super(name);
		this.define = define;
	}

	/**
	 * Gets the port parameters.
	 *
	 * @return the live list
	 */
	public List<PortParameter> getPortParameter() {
		return portParameter;
	}

	/**
	 * Gets the exported ports.
	 *
	 * @return the live list
	 */
	public List<InterfacePort> getInterfacePort() {
		return interfacePort;
	}

	/**
	 * Gets the define expression.
	 *
	 * @return the expression as text
	 */
	public String getDefine() {
		return define;
	}
}
