/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import java.util.List;

import org.eclipse.emf.common.util.UniqueEList;

/**
 * A state (place) of a Petri net. Its transition lists ignore an element
 * already present.
 */
public class State {

	private final String name;

	private final List<Transition> incoming = new UniqueEList<Transition>();

	private final List<Transition> outgoing = new UniqueEList<Transition>();

	/**
	 * Instantiates a new state.
	 *
	 * @param name the name
	 */
	public State(String name) {
		this.name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the incoming transitions.
	 *
	 * @return the live list
	 */
	public List<Transition> getIncoming() {
		return incoming;
	}

	/**
	 * Gets the outgoing transitions.
	 *
	 * @return the live list
	 */
	public List<Transition> getOutgoing() {
		return outgoing;
	}
}
