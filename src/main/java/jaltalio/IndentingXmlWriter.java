package jaltalio;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes through another stream writer, putting each element on its own line, indented by its
 * depth. Elements with text content keep the text on their line.
 */
class IndentingXmlWriter implements XMLStreamWriter {

	private final XMLStreamWriter out;
	private final String newline;
	private final String indent;
	private int depth = 0;
	/** Whether the element last opened has child elements, so its end tag goes on a new line. */
	private boolean hasChildren = false;

	IndentingXmlWriter(XMLStreamWriter out, String newline, String indent) {
		this.out = out;
		this.newline = newline;
		this.indent = indent;
	}

	private void newLine(int level) throws XMLStreamException {
		// Line breaks and indentation are written as character data, so newline and indent must be
		// whitespace to leave the content unchanged.
		out.writeCharacters(newline);
		for (int i = 0; i < level; i++) {
			out.writeCharacters(indent);
		}
	}

	private void beforeStart() throws XMLStreamException {
		// The root element gets no line break in front and follows whatever was written before it.
		if (depth > 0) {
			newLine(depth);
		}
	}

	private void beforeEnd() throws XMLStreamException {
		// Only an element that had a child element, empty element or comment gets its end tag on a
		// new line; an element with only text closes on its line.
		if (hasChildren) {
			newLine(depth);
		}
		// Set after an end tag because the enclosing element now has a child, so its own end tag
		// goes on a new line.
		hasChildren = true;
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		beforeStart();
		out.writeStartElement(localName);
		// depth counts the open elements, so children are indented one level deeper.
		depth++;
		// Reset because a newly opened element has no children yet.
		hasChildren = false;
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		beforeStart();
		out.writeStartElement(namespaceURI, localName);
		depth++;
		hasChildren = false;
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		beforeStart();
		out.writeStartElement(prefix, localName, namespaceURI);
		depth++;
		hasChildren = false;
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		beforeStart();
		out.writeEmptyElement(namespaceURI, localName);
		// An empty element counts as a child, so the parent's end tag goes on its own line.
		hasChildren = true;
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		beforeStart();
		out.writeEmptyElement(prefix, localName, namespaceURI);
		hasChildren = true;
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		beforeStart();
		out.writeEmptyElement(localName);
		hasChildren = true;
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		// Decremented first so the end tag lines up with its start tag.
		depth--;
		beforeEnd();
		out.writeEndElement();
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		out.writeEndDocument();
		// Ends the output with a line break after the last tag.
		out.writeCharacters(newline);
	}

	@Override
	public void close() throws XMLStreamException {
		out.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		out.flush();
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		out.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		out.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		out.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		out.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		out.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		// Comments are placed like elements: on their own line and counted as a child.
		beforeStart();
		out.writeComment(data);
		hasChildren = true;
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		// Processing instructions get no line break or indentation.
		out.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		out.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		// CDATA, like text, does not count as a child.
		out.writeCData(data);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		out.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		out.writeEntityRef(name);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		// No line break follows the declaration, so the root tag stays on the same line.
		out.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		out.writeStartDocument(version);
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		out.writeStartDocument(encoding, version);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		// Text is passed through unchanged and does not count as a child. In mixed content the
		// inserted indentation becomes part of the text.
		out.writeCharacters(text);
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		out.writeCharacters(text, start, len);
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return out.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		out.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		out.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		out.setNamespaceContext(context);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return out.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return out.getProperty(name);
	}
}
