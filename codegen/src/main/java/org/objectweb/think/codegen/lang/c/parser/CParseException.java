/*
 * Wraps a parser ParseException, copying its token and expectation fields, and prefixes the
 * message with the source file name when source info is present.
 */
package org.objectweb.think.codegen.lang.c.parser;

import org.objectweb.think.codegen.lang.c.SourceInfo;

public class CParseException extends ParseException {
    SourceInfo sourceInfo;

    public CParseException(ParseException e, SourceInfo sourceInfo) {
        currentToken = e.currentToken;
        expectedTokenSequences = e.expectedTokenSequences;
        eol = e.eol;
        specialConstructor = e.specialConstructor;
        tokenImage = e.tokenImage;
        this.sourceInfo = sourceInfo;
        //Fix line numbers
        if (sourceInfo != null)
            currentToken.next.beginLine += sourceInfo.linenum - sourceInfo.atLineNum - 1;
    }

    public String getMessage() {
        if (sourceInfo != null)
            return "In file " + sourceInfo.fileName + ": " + super.getMessage();
        else
            return super.getMessage();
    }
}
