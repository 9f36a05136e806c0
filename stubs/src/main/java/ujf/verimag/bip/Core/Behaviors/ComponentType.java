/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * A component type: an atom type or a compound type.
 */
public abstract class ComponentType extends BipType {

	/**
	 * Instantiates a new component type.
	 *
	 * @param name the name
	 */
	protected ComponentType(String name) {
		super(name);
	}
}
