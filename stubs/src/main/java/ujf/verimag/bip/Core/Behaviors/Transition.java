/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import java.util.List;

import org.eclipse.emf.common.util.UniqueEList;

import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Extra.Time.Urgency;

/**
 * A transition of a Petri net, triggered by a port. Its state lists ignore
 * an element already present.
 */
public class Transition {

	private final String name;

	private final PortReference trigger;

	private final List<State> origin = new UniqueEList<State>();

	private final List<State> destination = new UniqueEList<State>();

	private Urgency urgency;

	private String guard;

	private OpaqueAction action;

	/**
	 * Instantiates a new transition.
	 *
	 * @param name the name
	 * @param trigger the reference to its port
	 */
	public Transition(String name, PortReference trigger) {
		this.name = name;
		this.trigger = trigger;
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
	 * Gets the trigger.
	 *
	 * @return the port reference
	 */
	public PortReference getTrigger() {
		return trigger;
	}

	/**
	 * Gets the origin states.
	 *
	 * @return the live list
	 */
	public List<State> getOrigin() {
		return origin;
	}

	/**
	 * Gets the destination states.
	 *
	 * @return the live list
	 */
	public List<State> getDestination() {
		return destination;
	}

	/**
	 * Gets the urgency.
	 *
	 * @return the urgency, or null
	 */
	public Urgency getUrgency() {
		return urgency;
	}

	/**
	 * Sets the urgency.
	 *
	 * @param urgency the new urgency
	 */
	public void setUrgency(Urgency urgency) {
		this.urgency = urgency;
	}

	/**
	 * Gets the guard: C code kept verbatim.
	 *
	 * @return the guard, or null
	 */
	public String getGuard() {
		return guard;
	}

	/**
	 * Sets the guard.
	 *
	 * @param guard the new guard
	 */
	public void setGuard(String guard) {
		this.guard = guard;
	}

	/**
	 * Gets the action.
	 *
	 * @return the action, or null
	 */
	public OpaqueAction getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 *
	 * @param action the new action
	 */
	public void setAction(OpaqueAction action) {
		this.action = action;
	}
}
