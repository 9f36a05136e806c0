/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Modules;

/**
 * A package module: a library of types.
 */
public class Package extends Module {

	/**
	 * Instantiates a new package.
	 *
	 * @param name the name
	 */
	public Package(String name) {
		super(name);
	}
}
