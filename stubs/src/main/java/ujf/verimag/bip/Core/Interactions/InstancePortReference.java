/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Behaviors.InterfacePort;

/**
 * A port bound by a connector: an exported port of a part.
 */
public class InstancePortReference extends ActualPortParameter {

	private final InterfacePort targetPort;

	private final PartElementReference targetInstance;

	/**
	 * Instantiates a new instance port reference.
	 *
	 * @param targetPort the exported port
	 * @param targetInstance the part it belongs to
	 */
	public InstancePortReference(InterfacePort targetPort, PartElementReference targetInstance) {
		this.targetPort = targetPort;
		this.targetInstance = targetInstance;
	}

	/**
	 * Gets the exported port.
	 *
	 * @return the port
	 */
	public InterfacePort getTargetPort() {
		return targetPort;
	}

	/**
	 * Gets the part the port belongs to.
	 *
	 * @return the part reference
	 */
	public PartElementReference getTargetInstance() {
		return targetInstance;
	}
}
