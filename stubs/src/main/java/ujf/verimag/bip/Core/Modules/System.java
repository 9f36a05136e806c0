/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Modules;

/**
 * A system module: a module with a root component.
 */
public class System extends Module {

	private Root root;

	/**
	 * Instantiates a new system.
	 *
	 * @param name the name
	 */
	public System(String name) {
		super(name);
	}

	/**
	 * Gets the root.
	 *
	 * @return the root, or null
	 */
	public Root getRoot() {
		return root;
	}

	/**
	 * Sets the root.
	 *
	 * @param root the new root
	 */
	public void setRoot(Root root) {
		this.root = root;
	}
}
