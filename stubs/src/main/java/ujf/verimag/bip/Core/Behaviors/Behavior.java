/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * The behavior of an atom type.
 */
public abstract class Behavior {
}
