/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.metamodelAPI;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Modules.Module;

/**
 * Looks up BIP model elements by name. Each lookup returns the first element
 * with that name, or null when there is none.
 */
public final class BipUtil {

	private BipUtil() {
	}

	/**
	 * Gets a connector of a compound type.
	 *
	 * @param name the name
	 * @param compound the compound type
	 * @return the connector, or null
	 */
	public static Connector getConnector(String name, CompoundType compound) {
		for (Connector c : compound.getConnector()) {
			if (c.getName().equals(name))
				return c;
		}
		return null;
	}

	/**
	 * Gets an exported port of a component type (only atom types export ports).
	 *
	 * @param name the name
	 * @param type the component type
	 * @return the port, or null
	 */
	public static InterfacePort getInterfacePort(String name, ComponentType type) {
		if (type instanceof AtomType) {
			for (InterfacePort ip : ((AtomType) type).getInterfacePort()) {
				if (ip.getName().equals(name))
					return ip;
			}
		}
		return null;
	}

	/**
	 * Gets an exported port of a connector type.
	 *
	 * @param name the name
	 * @param type the connector type
	 * @return the port, or null
	 */
	public static InterfacePort getInterfacePort(String name, ConnectorType type) {
		for (InterfacePort ip : type.getInterfacePort()) {
			if (ip.getName().equals(name))
				return ip;
		}
		return null;
	}

	/**
	 * Gets a port of an atom type.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @return the port, or null
	 */
	public static InternalPort getInternalPort(String name, AtomType atom) {
		for (InternalPort p : atom.getInternalPort()) {
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	/**
	 * Gets a data variable of an atom type.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @return the variable, or null
	 */
	public static InternalVariable getInternalVariable(String name, AtomType atom) {
		for (InternalVariable v : atom.getVariable()) {
			if (v.getName().equals(name))
				return v;
		}
		return null;
	}

	/**
	 * Gets an atom type of a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @return the atom type, or null
	 */
	public static AtomType getAtomType(String name, Module module) {
		return getBipType(name, module, AtomType.class);
	}

	/**
	 * Gets a port type of a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @return the port type, or null
	 */
	public static PortType getPortType(String name, Module module) {
		return getBipType(name, module, PortType.class);
	}

	/**
	 * Gets a connector type of a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @return the connector type, or null
	 */
	public static ConnectorType getConnectorType(String name, Module module) {
		return getBipType(name, module, ConnectorType.class);
	}

	/**
	 * Gets a type of some kind of a module.
	 *
	 * @param <T> the kind
	 * @param name the name
	 * @param module the module
	 * @param kind the class of the kind, e.g. ComponentType.class
	 * @return the type, or null
	 */
	public static <T extends BipType> T getBipType(String name, Module module, Class<T> kind) {
		for (BipType t : module.getBipType()) {
			if (kind.isInstance(t) && t.getName().equals(name))
				return kind.cast(t);
		}
		return null;
	}
}
