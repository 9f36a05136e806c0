/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

/**
 * A part of a compound type: a component or a connector.
 */
public abstract class PartElement {

	private final String name;

	private final CompoundType compoundType;

	/**
	 * Instantiates a new part.
	 *
	 * @param name the name
	 * @param compoundType the compound type that owns it
	 */
	protected PartElement(String name, CompoundType compoundType) {
		this.name = name;
		this.compoundType = compoundType;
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
	 * Gets the compound type that owns this part.
	 *
	 * @return the compound type
	 */
	public CompoundType getCompoundType() {
		return compoundType;
	}
}
