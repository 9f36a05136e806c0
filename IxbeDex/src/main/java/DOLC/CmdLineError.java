/*
 * Collects diagnostics reported through the parser's ErrorMessage interface: sendErrorMessage adds
 * the file position, prints the text according to its severity level and counts the errors, so
 * isCorrect afterwards tells whether any error-level message arrived.
 */
package DOLC;

import ujf.verimag.bip.parser.ErrorMessage;
import ujf.verimag.bip.parser.ParserException;

public class CmdLineError implements ErrorMessage {
	
	int errorNumber   = 0;
    int warningNumber = 0;

    public boolean isCorrect() {
        if (errorNumber == 0)
            return true;
        return false;
    }

    public Exception sendErrorMessage(int level, String message, int lineNumber, int columnNumber, String filename) {

        String msg = message;
        // The position prefix is added only when both a file name and a nonzero line are given,
        // for example "net.bip 12:5 unknown port".
        if (filename != null && lineNumber != 0) {
            msg = filename+" "+lineNumber+":"+columnNumber+" "+msg;
        }

        // Level 1 goes to stdout and level 2 to stderr without counting. Level 3 counts an error.
        // Level 4 also returns a ParserException for the caller to throw. Any other level prints
        // nothing.
        switch(level) {
            case 1:
                System.out.println(msg);
                return null;

            case 2:
                System.err.println(msg);
                return null;

            case 3:
                System.err.println(msg);
                errorNumber++;
                return null;

            case 4:
                System.err.println(msg);
                errorNumber++;
                return new ParserException();

        }
        return null;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public int getWarningNumber() {
        return warningNumber;
    }

}
