package jaltalio;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.garravik.module.util.Pair;
import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;

/**
 * Reads the SVG screenshots that MATLAB prints and prepares them for the model viewer.
 */
public final class SvgDocumentUtils {

	private SvgDocumentUtils() {
	}

	/** Parses the bytes of an SVG file. */
	public static Document parseDocument(byte[] data) throws SvgParseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any failure setting up the parser, including an unsupported feature, is reported as
			// SvgParseException, like a parse error.
			factory.setNamespaceAware(true);
			// MATLAB's SVG files name the SVG DTD, which must not be fetched.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new SvgParseException("Not a readable SVG document", e);
		}
	}

	/**
	 * The offset that moves model coordinates onto the screenshot's coordinates: the position
	 * suffix of the file name gives the model point at the picture's corner, and the root
	 * element's view box where the picture's coordinates start. A name without suffix gives the
	 * view box origin.
	 */
	public static Pair<Double, Double> buildScreenshot(String fileName, Document document) {
		Point2D pos = PositionSuffixParser.parse(fileName);
		// The model position is subtracted and the view box origin is added. A suffix of (100,50)
		// with view box "10 20 300 200" gives (-90,-30).
		double x = pos == null ? 0.0 : -pos.getX();
		double y = pos == null ? 0.0 : -pos.getY();
		// DOM gives an empty string for a missing attribute, so the offset then rests on the
		// suffix alone.
		String viewBox = document.getDocumentElement().getAttribute("viewBox").trim();
		if (!viewBox.isEmpty()) {
			// The numbers may be separated by spaces, commas or both. Only the first two numbers,
			// the origin, are used.
			String[] v = viewBox.split("[\\s,]+");
			x += Double.parseDouble(v[0]);
			y += Double.parseDouble(v[1]);
		}
		return Pair.of(x, y);
	}

	/** Loads the parsed document for drawing. */
	public static SVGDocument toSvgDocument(Document document) throws TransformerException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The loader reads a stream, so the DOM is written back out to bytes. Whatever the DOM
		// holds at this point is what gets drawn.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return new SVGLoader().load(new ByteArrayInputStream(out.toByteArray()), null,
				LoaderContext.builder().build());
	}
}
