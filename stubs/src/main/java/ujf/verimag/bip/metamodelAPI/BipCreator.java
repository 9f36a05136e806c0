/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.metamodelAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.PartElement;
import ujf.verimag.bip.Core.Interactions.PartElementReference;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.Modules.Package;
import ujf.verimag.bip.Core.Modules.Root;
import ujf.verimag.bip.Core.Modules.System;
import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * Creates BIP model elements. Each create method registers what it makes in
 * its owner (module, atom type, Petri net or compound type).
 */
public final class BipCreator {

	private BipCreator() {
	}

	/**
	 * Creates a system module.
	 *
	 * @param name the name
	 * @return the system
	 */
	public static System createSystem(String name) {
		return new System(name);
	}

	/**
	 * Creates a package module.
	 *
	 * @param name the name
	 * @return the package
	 */
	public static Package createPackage(String name) {
		return new Package(name);
	}

	/**
	 * Creates a port type in a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @param parameterName the name of its int parameter, or null for none
	 * @return the port type
	 */
	public static PortType createPortType(String name, Module module, String parameterName) {
		PortType pt = new PortType(name, parameterName);
		module.getBipType().add(pt);
		return pt;
	}

	/**
	 * Creates a connector type in a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @param define the define expression over its port parameters, e.g. "p1' p2"
	 * @return the connector type
	 */
	public static ConnectorType createConnectorType(String name, Module module, String define) {
		ConnectorType ct = new ConnectorType(name, define);
		module.getBipType().add(ct);
		return ct;
	}

	/**
	 * Creates a port parameter of a connector type.
	 *
	 * @param name the name
	 * @param connectorType the connector type
	 * @param type the port type
	 * @return the parameter
	 */
	public static PortParameter createPortParameter(String name, ConnectorType connectorType, PortType type) {
		PortParameter pp = new PortParameter(name, type);
		connectorType.getPortParameter().add(pp);
		return pp;
	}

	/**
	 * Creates an exported port of a connector type.
	 *
	 * @param name the name
	 * @param connectorType the connector type
	 * @param type the port type
	 * @return the exported port
	 */
	public static InterfacePort createInterfacePort(String name, ConnectorType connectorType, PortType type) {
		InterfacePort ip = new InterfacePort(name, type, null);
		connectorType.getInterfacePort().add(ip);
		return ip;
	}

	/**
	 * Creates an atom type, with an empty Petri net, in a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @return the atom type
	 */
	public static AtomType createAtomType(String name, Module module) {
		AtomType at = new AtomType(name);
		module.getBipType().add(at);
		return at;
	}

	/**
	 * Creates a data variable of an atom type.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @param dataType the data type name, e.g. int
	 * @param initialValue the initial value as text, or null
	 * @return the variable
	 */
	public static InternalVariable createInternalVariable(String name, AtomType atom, String dataType,
			String initialValue) {
		InternalVariable v = new InternalVariable(name, dataType, initialValue);
		atom.getVariable().add(v);
		return v;
	}

	/**
	 * Creates a port of an atom type, carrying no data.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @param type the port type
	 * @return the port
	 */
	public static InternalPort createInternalPort(String name, AtomType atom, PortType type) {
		InternalPort p = new InternalPort(name, type, atom);
		atom.getInternalPort().add(p);
		return p;
	}

	/**
	 * Creates a port of an atom type, carrying data variables of the atom.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @param type the port type
	 * @param variables the variables it carries
	 * @return the port
	 */
	public static InternalPort createInternalPort(String name, AtomType atom, PortType type,
			List<InternalVariable> variables) {
		InternalPort p = createInternalPort(name, atom, type);
		p.getVariable().addAll(variables);
		return p;
	}

	/**
	 * Exports a port of an atom type under its own name. A port already
	 * exported keeps its interface port.
	 *
	 * @param port the port
	 * @return the interface port
	 */
	public static InterfacePort exportInternalPort(InternalPort port) {
		for (InterfacePort ip : port.getAtom().getInterfacePort()) {
			if (ip.getInternalPort() == port)
				return ip;
		}
		InterfacePort ip = new InterfacePort(port.getName(), port.getType(), port);
		port.getAtom().getInterfacePort().add(ip);
		return ip;
	}

	/**
	 * Creates a state in an atom type's Petri net.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @return the state
	 */
	public static State createState(String name, AtomType atom) {
		return createState(name, atom, false);
	}

	/**
	 * Creates a state in an atom type's Petri net.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @param initial whether the state is initial
	 * @return the state
	 */
	public static State createState(String name, AtomType atom, boolean initial) {
		PetriNet pn = (PetriNet) atom.getBehavior();
		State s = new State(name);
		pn.getState().add(s);
		if (initial)
			pn.getInitialState().add(s);
		return s;
	}

	/**
	 * Creates a transition in an atom type's Petri net, linked to its states
	 * on both sides.
	 *
	 * @param name the name
	 * @param atom the atom type
	 * @param trigger the port that triggers it
	 * @param origin the origin state
	 * @param destination the destination state
	 * @return the transition
	 */
	public static Transition createTransition(String name, AtomType atom, InternalPort trigger, State origin,
			State destination) {
		Transition t = new Transition(name, new PortReference(trigger));
		((PetriNet) atom.getBehavior()).getTransition().add(t);
		t.getOrigin().add(origin);
		origin.getOutgoing().add(t);
		t.getDestination().add(destination);
		destination.getIncoming().add(t);
		return t;
	}

	/**
	 * Creates an action given as C code.
	 *
	 * @param code the code, kept verbatim
	 * @return the action
	 */
	public static OpaqueAction createOpaqueAction(String code) {
		return new OpaqueAction(code);
	}

	/**
	 * Creates a compound type in a module.
	 *
	 * @param name the name
	 * @param module the module
	 * @return the compound type
	 */
	public static CompoundType createCompoundType(String name, Module module) {
		CompoundType ct = new CompoundType(name);
		module.getBipType().add(ct);
		return ct;
	}

	/**
	 * Creates a component (an instance of a type) in a compound type.
	 *
	 * @param name the name
	 * @param owner the compound type
	 * @param type the component type
	 * @return the component
	 */
	public static Component createComponent(String name, CompoundType owner, ComponentType type) {
		Component c = new Component(name, owner, type);
		owner.getSubcomponent().add(c);
		return c;
	}

	/**
	 * Creates a reference to a component or connector.
	 *
	 * @param part the component or connector
	 * @return the reference
	 */
	public static PartElementReference createPartElementReference(PartElement part) {
		return new PartElementReference(part);
	}

	/**
	 * Creates a reference to an exported port of a part.
	 *
	 * @param port the exported port
	 * @param part the part it belongs to
	 * @return the reference
	 */
	public static InstancePortReference createInstancePortReference(InterfacePort port, PartElementReference part) {
		return new InstancePortReference(port, part);
	}

	/**
	 * Creates a connector in a compound type.
	 *
	 * @param name the name
	 * @param owner the compound type
	 * @param type the connector type
	 * @param ports the ports it binds, in the order of the type's parameters
	 * @return the connector
	 */
	public static Connector createConnector(String name, CompoundType owner, ConnectorType type,
			ActualPortParameter[] ports) {
		Connector c = new Connector(name, owner, type);
		for (ActualPortParameter p : ports)
			c.getActualPort().add(p);
		owner.getConnector().add(c);
		return c;
	}

	/**
	 * Creates the root of a system: an instance of a component type.
	 *
	 * @param name the instance name
	 * @param system the system
	 * @param type the component type
	 * @return the root
	 */
	public static Root createRoot(String name, System system, ComponentType type) {
		Root r = new Root(name, type);
		system.setRoot(r);
		return r;
	}

	/**
	 * Copies an atom type into a module: variables, ports, exported ports,
	 * states and transitions, all pointing at the copies.
	 *
	 * @param source the atom type to copy
	 * @param name the name of the copy
	 * @param module the module of the copy
	 * @return the copy
	 */
	public static AtomType copyAtomType(AtomType source, String name, Module module) {
		AtomType copy = createAtomType(name, module);
		Map<Object, Object> copies = new HashMap<Object, Object>();
		for (InternalVariable v : source.getVariable())
			copies.put(v, createInternalVariable(v.getName(), copy, v.getDataType(), v.getInitialValue()));
		for (InternalPort p : source.getInternalPort()) {
			InternalPort c = createInternalPort(p.getName(), copy, p.getType());
			for (InternalVariable v : p.getVariable())
				c.getVariable().add((InternalVariable) copies.get(v));
			copies.put(p, c);
		}
		for (InterfacePort ip : source.getInterfacePort())
			copy.getInterfacePort().add(
					new InterfacePort(ip.getName(), ip.getType(), (InternalPort) copies.get(ip.getInternalPort())));
		PetriNet from = (PetriNet) source.getBehavior();
		PetriNet to = (PetriNet) copy.getBehavior();
		for (State s : from.getState())
			copies.put(s, createState(s.getName(), copy, from.getInitialState().contains(s)));
		for (Transition t : from.getTransition()) {
			Transition c = new Transition(t.getName(),
					new PortReference((InternalPort) copies.get(t.getTrigger().getTargetPort())));
			for (State s : t.getOrigin()) {
				State cs = (State) copies.get(s);
				c.getOrigin().add(cs);
				cs.getOutgoing().add(c);
			}
			for (State s : t.getDestination()) {
				State cs = (State) copies.get(s);
				c.getDestination().add(cs);
				cs.getIncoming().add(c);
			}
			c.setUrgency(t.getUrgency());
			c.setGuard(t.getGuard());
			c.setAction(t.getAction());
			to.getTransition().add(c);
		}
		to.setInitialization(from.getInitialization());
		return copy;
	}
}
