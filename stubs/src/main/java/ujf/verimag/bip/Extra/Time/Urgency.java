/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Extra.Time;

/**
 * The urgency of a transition.
 */
public enum Urgency {
	/** Fires as soon as it is enabled. */
	EAGER
}
