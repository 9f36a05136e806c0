/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import ujf.verimag.bip.Core.Modules.Module;

/**
 * A named type, contained (EMF containment) in the module that declares it.
 */
public abstract class BipType extends MinimalEObjectImpl.Container {

	private final String name;

	/**
	 * Instantiates a new type.
	 *
	 * @param name the name
	 */
	protected BipType(String name) {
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
	 * Gets the module that contains this type.
	 *
	 * @return the module, or null once the type is deleted
	 */
	public Module getModule() {
		return (Module) eContainer();
	}
}
