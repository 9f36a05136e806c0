/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;

/**
 * A Petri net: places (states), initial states, transitions and an
 * initialization action.
 */
public class PetriNet extends Behavior {

	private final List<State> state = new ArrayList<State>();

	private final List<State> initialState = new ArrayList<State>();

	private final List<Transition> transition = new ArrayList<Transition>();

	private OpaqueAction initialization;

	/**
	 * Gets the states.
	 *
	 * @return the live list of states
	 */
	public List<State> getState() {
		return state;
	}

	/**
	 * Gets the initial states.
	 *
	 * @return the live list of initial states
	 */
	public List<State> getInitialState() {
		return initialState;
	}

	/**
	 * Gets the transitions.
	 *
	 * @return the live list of transitions
	 */
	public List<Transition> getTransition() {
		return transition;
	}

	/**
	 * Gets the initialization action.
	 *
	 * @return the action, or null
	 */
	public OpaqueAction getInitialization() {
		return initialization;
	}

	/**
	 * Sets the initialization action.
	 *
	 * @param initialization the new action
	 */
	public void setInitialization(OpaqueAction initialization) {
		this.initialization = initialization;
	}
}
