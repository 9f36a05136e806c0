/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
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
import ujf.verimag.bip.Core.Interactions.PartElement;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.Modules.System;
import ujf.verimag.bip.Extra.Time.Urgency;
import ujf.verimag.bip.metamodelAPI.BipCreator;
import ujf.verimag.bip.metamodelAPI.BipPrinter;
import ujf.verimag.bip.metamodelAPI.BipUtil;

/**
 * Reads the BIP text that {@link BipPrinter} writes (one package or system)
 * back into a module. The first error is reported at level 4 and stops the
 * parse.
 */
public final class BipParser {

	private final String text;

	private final String fileName;

	private final ErrorMessage errors;

	private final Module[] available;

	private final List<Module> uses = new ArrayList<Module>();

	private Module module;

	private int pos;

	private int start;

	private BipParser(String text, String fileName, ErrorMessage errors, Module[] available) {
		this.text = text;
		this.fileName = fileName;
		this.errors = errors;
		this.available = available;
	}

	/**
	 * Reads BIP text into a new module.
	 *
	 * @param text the text
	 * @param fileName the file name given in error messages
	 * @param errors the sink errors are reported to
	 * @param available the modules that "use" lines may name
	 * @return the module
	 * @throws ParserException on the first error, after reporting it
	 */
	public static Module parse(String text, String fileName, ErrorMessage errors, Module... available)
			throws ParserException {
		return new BipParser(text, fileName, errors, available).module();
	}

	private Module module() throws ParserException {
		String kind = ident();
		if (kind.equals("package"))
			module = BipCreator.createPackage(ident());
		else if (kind.equals("system"))
			module = BipCreator.createSystem(ident());
		else
			fail("expected 'package' or 'system'", start);
		while (accept("use")) {
			String name = ident();
			Module used = null;
			for (Module m : available) {
				if (m.getName().equals(name))
					used = m;
			}
			if (used == null)
				fail("unknown module " + name, start);
			uses.add(used);
		}
		while (peek().equals("{#"))
			module.getHeaderCode().add(code());
		while (!accept("end")) {
			if (accept("port")) {
				expect("type");
				portType();
			} else if (accept("connector")) {
				expect("type");
				connectorType();
			} else if (accept("atom")) {
				expect("type");
				atomType();
			} else if (accept("compound")) {
				expect("type");
				compoundType();
			} else if (module instanceof System && accept("component")) {
				ComponentType type = type(ident(), ComponentType.class);
				BipCreator.createRoot(ident(), (System) module, type);
			} else {
				fail("unexpected '" + peek() + "'", pos);
			}
		}
		if (!peek().isEmpty())
			fail("text after 'end'", pos);
		return module;
	}

	private void portType() throws ParserException {
		String name = ident();
		String parameter = null;
		expect("(");
		if (accept("int"))
			parameter = ident();
		expect(")");
		BipCreator.createPortType(name, module, parameter);
	}

	private void connectorType() throws ParserException {
		String name = ident();
		List<PortType> types = new ArrayList<PortType>();
		List<String> names = new ArrayList<String>();
		expect("(");
		if (!peek().equals(")")) {
			do {
				types.add(type(ident(), PortType.class));
				names.add(ident());
			} while (accept(","));
		}
		expect(")");
		String define = accept("define") ? restOfLine() : null;
		ConnectorType ct = BipCreator.createConnectorType(name, module, define);
		for (int i = 0; i < names.size(); i++)
			BipCreator.createPortParameter(names.get(i), ct, types.get(i));
		while (accept("export")) {
			expect("port");
			PortType type = type(ident(), PortType.class);
			BipCreator.createInterfacePort(ident(), ct, type);
			expect("(");
			expect(")");
		}
		expect("end");
	}

	private void atomType() throws ParserException {
		AtomType at = BipCreator.createAtomType(ident(), module);
		expect("(");
		expect(")");
		while (accept("data")) {
			// "<C type> <name> [= <value>]": the type may be several words and stars
			String[] decl = restOfLine().split(" = ", 2);
			int cut = decl[0].lastIndexOf(' ');
			if (cut < 0)
				fail("expected a type and a name", start);
			BipCreator.createInternalVariable(decl[0].substring(cut + 1), at, decl[0].substring(0, cut),
					decl.length > 1 ? decl[1] : null);
		}
		while (peek().equals("port") || peek().equals("export")) {
			boolean export = accept("export");
			expect("port");
			String first = ident();
			if (export && accept("as")) {
				InternalPort p = port(first, at);
				at.getInterfacePort().add(new InterfacePort(ident(), p.getType(), p));
				continue;
			}
			PortType type = type(first, PortType.class);
			String name = ident();
			List<InternalVariable> variables = new ArrayList<InternalVariable>();
			expect("(");
			if (!peek().equals(")")) {
				do {
					InternalVariable v = BipUtil.getInternalVariable(ident(), at);
					if (v == null)
						fail("unknown variable " + text.substring(start, pos), start);
					variables.add(v);
				} while (accept(","));
			}
			expect(")");
			InternalPort p = BipCreator.createInternalPort(name, at, type, variables);
			if (export)
				BipCreator.exportInternalPort(p);
		}
		PetriNet pn = (PetriNet) at.getBehavior();
		Map<String, State> states = new HashMap<String, State>();
		if (accept("place")) {
			do {
				String name = ident();
				states.put(name, BipCreator.createState(name, at));
			} while (accept(","));
		}
		if (accept("initial")) {
			if (accept("to"))
				pn.getInitialState().addAll(states(states));
			if (accept("do"))
				pn.setInitialization(BipCreator.createOpaqueAction(code()));
		}
		while (!accept("end"))
			transition(at, states);
	}

	private void transition(AtomType at, Map<String, State> states) throws ParserException {
		String name = null;
		if (accept("@")) {
			expect("name");
			expect("(");
			name = ident();
			expect(")");
		}
		expect("on");
		InternalPort port = port(ident(), at);
		expect("from");
		List<State> origin = states(states);
		expect("to");
		List<State> destination = states(states);
		Transition t = BipCreator.createTransition(name, at, port, origin.get(0), destination.get(0));
		for (State s : origin) {
			t.getOrigin().add(s);
			s.getOutgoing().add(t);
		}
		for (State s : destination) {
			t.getDestination().add(s);
			s.getIncoming().add(t);
		}
		for (Urgency u : Urgency.values()) {
			if (accept(u.name().toLowerCase()))
				t.setUrgency(u);
		}
		if (accept("provided"))
			t.setGuard(code());
		if (accept("do"))
			t.setAction(BipCreator.createOpaqueAction(code()));
	}

	private void compoundType() throws ParserException {
		CompoundType ct = BipCreator.createCompoundType(ident(), module);
		expect("(");
		expect(")");
		while (accept("component")) {
			ComponentType type = type(ident(), ComponentType.class);
			BipCreator.createComponent(ident(), ct, type);
		}
		while (accept("connector")) {
			ConnectorType type = type(ident(), ConnectorType.class);
			String name = ident();
			List<ActualPortParameter> ports = new ArrayList<ActualPortParameter>();
			expect("(");
			if (!peek().equals(")")) {
				do {
					PartElement part = BipUtil.getConnector(ident(), ct);
					for (Component c : ct.getSubcomponent()) {
						if (part == null && c.getName().equals(text.substring(start, pos)))
							part = c;
					}
					if (part == null)
						fail("unknown component or connector " + text.substring(start, pos), start);
					expect(".");
					String portName = ident();
					InterfacePort port = part instanceof Component
							? BipUtil.getInterfacePort(portName, ((Component) part).getType())
							: BipUtil.getInterfacePort(portName, ((Connector) part).getType());
					if (port == null)
						fail("unknown exported port " + portName, start);
					ports.add(BipCreator.createInstancePortReference(port, BipCreator.createPartElementReference(part)));
				} while (accept(","));
			}
			expect(")");
			BipCreator.createConnector(name, ct, type, ports.toArray(new ActualPortParameter[0]));
		}
		expect("end");
	}

	private <T extends BipType> T type(String name, Class<T> kind) throws ParserException {
		T t = BipUtil.getBipType(name, module, kind);
		for (int i = 0; t == null && i < uses.size(); i++)
			t = BipUtil.getBipType(name, uses.get(i), kind);
		if (t == null)
			fail("unknown " + kind.getSimpleName() + " " + name, start);
		return t;
	}

	private InternalPort port(String name, AtomType at) throws ParserException {
		InternalPort p = BipUtil.getInternalPort(name, at);
		if (p == null)
			fail("unknown port " + name, start);
		return p;
	}

	private List<State> states(Map<String, State> states) throws ParserException {
		List<State> list = new ArrayList<State>();
		do {
			State s = states.get(ident());
			if (s == null)
				fail("unknown place " + text.substring(start, pos), start);
			list.add(s);
		} while (accept(","));
		return list;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private String peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		if (pos == text.length())
			return "";
		int end = pos;
		while (end < text.length() && isNameChar(text.charAt(end)))
			end++;
		if (end > pos)
			return text.substring(pos, end);
		return text.startsWith("{#", pos) ? "{#" : text.substring(pos, pos + 1);
	}

	private boolean accept(String token) {
		if (!peek().equals(token))
			return false;
		start = pos;
		pos += token.length();
		return true;
	}

	private void expect(String token) throws ParserException {
		if (!accept(token))
			fail("expected '" + token + "'", pos);
	}

	private String ident() throws ParserException {
		String token = peek();
		if (token.isEmpty() || !isNameChar(token.charAt(0)))
			fail("expected a name", pos);
		accept(token);
		return token;
	}

	private String code() throws ParserException {
		expect("{#");
		int end = text.indexOf("#}", pos);
		if (end < 0)
			fail("'{#' without '#}'", start);
		String code = text.substring(pos, end);
		pos = end + 2;
		return code;
	}

	private String restOfLine() {
		int end = text.indexOf('\n', pos);
		if (end < 0)
			end = text.length();
		String rest = text.substring(pos, end).trim();
		pos = end;
		return rest;
	}

	private void fail(String message, int at) throws ParserException {
		int line = 1;
		int column = 1;
		for (int i = 0; i < at; i++) {
			column++;
			if (text.charAt(i) == '\n') {
				line++;
				column = 1;
			}
		}
		Exception e = errors.sendErrorMessage(4, message, line, column, fileName);
		throw e instanceof ParserException ? (ParserException) e : new ParserException();
	}
}
