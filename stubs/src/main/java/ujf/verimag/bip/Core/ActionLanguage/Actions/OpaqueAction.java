/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.ActionLanguage.Actions;

/**
 * An action given as C code, kept verbatim.
 */
public class OpaqueAction {

	private final String body;

	/**
	 * Instantiates a new opaque action.
	 *
	 * @param body the C code
	 */
	public OpaqueAction(String body) {
		this.body = body;
	}

	/**
	 * Gets the C code.
	 *
	 * @return the code
	 */
	public String getBody() {
		return body;
	}
}
