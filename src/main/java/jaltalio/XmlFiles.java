package jaltalio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes and reads XML files with StAX, in UTF-8, closing them afterwards.
 */
class XmlFiles {

	/** Writes a document through a stream writer. */
	interface Content {
		void write(XMLStreamWriter writer) throws XMLStreamException;
	}

	/** Reads a value from a stream reader. */
	interface Parser<T> {
		T read(XMLStreamReader reader) throws XMLStreamException;
	}

	static void write(XMLOutputFactory factory, File file, Content content) throws IOException, XMLStreamException {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			XMLStreamWriter writer = factory.createXMLStreamWriter(out, "UTF-8");
			content.write(writer);
			writer.close();
		}
	}

	static <T> T read(XMLInputFactory factory, File file, Parser<T> parser) throws IOException, XMLStreamException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			try {
				return parser.read(reader);
			} finally {
				reader.close();
			}
		}
	}
}
