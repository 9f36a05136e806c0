/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.PortExpressions;

import ujf.verimag.bip.Core.Behaviors.Port;

/**
 * A reference to a port, e.g. the trigger of a transition.
 */
public class PortReference {

	private final Port targetPort;

	/**
	 * Instantiates a new port reference.
	 *
	 * @param targetPort the referenced port
	 */
	public PortReference(Port targetPort) {
		this.targetPort = targetPort;
	}

	/**
	 * Gets the referenced port.
	 *
	 * @return the port
	 */
	public Port getTargetPort() {
		return targetPort;
	}
}
