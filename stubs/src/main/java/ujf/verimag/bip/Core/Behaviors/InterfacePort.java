/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * An exported port: of an atom type (exporting one of its internal ports)
 * or of a connector type.
 */
public class InterfacePort extends Port {

	private final InternalPort internalPort;

	/**
	 * Instantiates a new interface port.
	 *
	 * @param name the name
	 * @param type the port type
	 * @param internalPort the internal port it exports, or null for a connector type's port
	 */
	public InterfacePort(String name, PortType type, InternalPort internalPort) {
		super(name, type);
		this.internalPort = internalPort;
	}

	/**
	 * Gets the internal port it exports.
	 *
	 * @return the internal port, or null
	 */
	public InternalPort getInternalPort() {
		return internalPort;
	}
}
