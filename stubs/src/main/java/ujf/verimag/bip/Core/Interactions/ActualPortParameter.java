/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

/**
 * A port bound by a connector.
 */
public abstract class ActualPortParameter {
}
