package xmlParsing;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The Class XmlModelParser. Reads an XML file into a DOM.
 */
public class XmlModelParser {

	/** The DOM of the file. */
	private Document dom = null;

	/**
	 * Reads the file. A file that cannot be read or is not well-formed XML is
	 * reported and the program exits with status 1.
	 *
	 * @param fileName the file name
	 */
	public XmlModelParser(String fileName) {
		super();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// no default handler printing to stderr: the error is reported once, below
			builder.setErrorHandler(null);
			this.dom = builder.parse(new File(fileName));
		} catch (IOException | SAXException | ParserConfigurationException e) {
			String line = e instanceof SAXParseException ? ":" + ((SAXParseException) e).getLineNumber() : "";
			System.out.println("Error: cannot read XML file " + fileName + line + ": " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Gets the DOM.
	 *
	 * @return the document
	 */
	public Document getDom() {
		return dom;
	}

}
