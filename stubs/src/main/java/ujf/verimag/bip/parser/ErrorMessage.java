/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.parser;

/**
 * The sink a parser reports its errors to.
 */
public interface ErrorMessage {

	/**
	 * Reports a message.
	 *
	 * @param level 1, 2: information and warnings; 3: an error; 4: a fatal error
	 * @param message the message
	 * @param line the line, from 1
	 * @param column the column, from 1
	 * @param filename the file name
	 * @return the exception the parser throws, or null to go on
	 */
	Exception sendErrorMessage(int level, String message, int line, int column, String filename);
}
