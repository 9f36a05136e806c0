/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.metamodelAPI;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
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
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.Modules.Root;
import ujf.verimag.bip.Core.Modules.System;

/**
 * Prints a module as BIP text: port types, connector types, atom types and
 * compound types (in this order), then the root of a system. Types of other
 * modules are named in "use" lines. C code is kept verbatim between {# and #}.
 */
public final class BipPrinter {

	private final Module module;

	private final Set<String> used = new LinkedHashSet<String>();

	private final StringBuilder b = new StringBuilder();

	private BipPrinter(Module module) {
		this.module = module;
	}

	/**
	 * Prints a module as BIP text.
	 *
	 * @param module the module
	 * @return the text
	 */
	public static String print(Module module) {
		BipPrinter p = new BipPrinter(module);
		for (BipType t : module.getBipType()) {
			if (t instanceof PortType)
				p.portType((PortType) t);
		}
		for (BipType t : module.getBipType()) {
			if (t instanceof ConnectorType)
				p.connectorType((ConnectorType) t);
		}
		for (BipType t : module.getBipType()) {
			if (t instanceof AtomType)
				p.atomType((AtomType) t);
		}
		for (BipType t : module.getBipType()) {
			if (t instanceof CompoundType)
				p.compoundType((CompoundType) t);
		}
		Root root = module instanceof System ? ((System) module).getRoot() : null;
		if (root != null)
			p.b.append("  component ").append(p.ref(root.getType())).append(' ').append(root.getName()).append('\n');
		StringBuilder head = new StringBuilder(module instanceof System ? "system " : "package ");
		head.append(module.getName()).append('\n');
		for (String u : p.used)
			head.append("  use ").append(u).append('\n');
		for (String code : module.getHeaderCode())
			head.append("  {#").append(code).append("#}\n");
		return head.append(p.b).append("end\n").toString();
	}

	private String ref(BipType t) {
		if (t.getModule() != module && t.getModule() != null)
			used.add(t.getModule().getName());
		return t.getName();
	}

	private static <T> String join(List<T> list, Function<T, String> name) {
		StringBuilder s = new StringBuilder();
		for (T e : list)
			s.append(s.length() > 0 ? ", " : "").append(name.apply(e));
		return s.toString();
	}

	private void portType(PortType pt) {
		b.append("  port type ").append(pt.getName()).append('(');
		if (pt.getParameterName() != null)
			b.append("int ").append(pt.getParameterName());
		b.append(")\n");
	}

	private void connectorType(ConnectorType ct) {
		b.append("  connector type ").append(ct.getName()).append('(')
				.append(join(ct.getPortParameter(), (PortParameter p) -> ref(p.getType()) + " " + p.getName()))
				.append(")\n");
		if (ct.getDefine() != null)
			b.append("    define ").append(ct.getDefine()).append('\n');
		for (InterfacePort ip : ct.getInterfacePort())
			b.append("    export port ").append(ref(ip.getType())).append(' ').append(ip.getName()).append("()\n");
		b.append("  end\n");
	}

	private void atomType(AtomType at) {
		b.append("  atom type ").append(at.getName()).append("()\n");
		for (InternalVariable v : at.getVariable()) {
			b.append("    data ").append(v.getDataType()).append(' ').append(v.getName());
			if (v.getInitialValue() != null)
				b.append(" = ").append(v.getInitialValue());
			b.append('\n');
		}
		for (InternalPort p : at.getInternalPort()) {
			b.append("    ");
			for (InterfacePort ip : at.getInterfacePort()) {
				if (ip.getInternalPort() == p && ip.getName().equals(p.getName())) {
					b.append("export ");
					break;
				}
			}
			b.append("port ").append(ref(p.getType())).append(' ').append(p.getName()).append('(')
					.append(join(p.getVariable(), InternalVariable::getName)).append(")\n");
		}
		for (InterfacePort ip : at.getInterfacePort()) {
			if (!ip.getName().equals(ip.getInternalPort().getName()))
				b.append("    export port ").append(ip.getInternalPort().getName()).append(" as ").append(ip.getName())
						.append('\n');
		}
		PetriNet pn = (PetriNet) at.getBehavior();
		if (!pn.getState().isEmpty())
			b.append("    place ").append(join(pn.getState(), State::getName)).append('\n');
		if (!pn.getInitialState().isEmpty() || pn.getInitialization() != null) {
			b.append("    initial");
			if (!pn.getInitialState().isEmpty())
				b.append(" to ").append(join(pn.getInitialState(), State::getName));
			if (pn.getInitialization() != null)
				b.append(" do {#").append(pn.getInitialization().getBody()).append("#}");
			b.append('\n');
		}
		for (Transition t : pn.getTransition()) {
			b.append("    ");
			if (t.getName() != null)
				b.append("@name(").append(t.getName()).append(") ");
			b.append("on ").append(t.getTrigger().getTargetPort().getName()).append(" from ")
					.append(join(t.getOrigin(), State::getName)).append(" to ")
					.append(join(t.getDestination(), State::getName));
			if (t.getUrgency() != null)
				b.append(' ').append(t.getUrgency().name().toLowerCase());
			if (t.getGuard() != null)
				b.append(" provided {#").append(t.getGuard()).append("#}");
			if (t.getAction() != null)
				b.append(" do {#").append(t.getAction().getBody()).append("#}");
			b.append('\n');
		}
		b.append("  end\n");
	}

	private void compoundType(CompoundType ct) {
		b.append("  compound type ").append(ct.getName()).append("()\n");
		for (Component c : ct.getSubcomponent())
			b.append("    component ").append(ref(c.getType())).append(' ').append(c.getName()).append('\n');
		for (Connector c : ct.getConnector()) {
			b.append("    connector ").append(ref(c.getType())).append(' ').append(c.getName()).append('(')
					.append(join(c.getActualPort(), (ActualPortParameter a) -> {
						InstancePortReference r = (InstancePortReference) a;
						return r.getTargetInstance().getTargetPart().getName() + "." + r.getTargetPort().getName();
					})).append(")\n");
		}
		b.append("  end\n");
	}
}
