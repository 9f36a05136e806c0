/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Interactions;

/**
 * A reference to a part (component or connector) of a compound type.
 */
public class PartElementReference {

	private final PartElement targetPart;

	/**
	 * Instantiates a new part reference.
	 *
	 * @param targetPart the referenced part
	 */
	public PartElementReference(PartElement targetPart) {
		this.targetPart = targetPart;
	}

	/**
	 * Gets the referenced part.
	 *
	 * @return the part
	 */
	public PartElement getTargetPart() {
		return targetPart;
	}
}
