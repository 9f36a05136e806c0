/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.parser;

/**
 * Thrown when BIP text cannot be read.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new parser exception.
	 */
	public ParserException() {
		super("BIP text has errors");
	}
}
