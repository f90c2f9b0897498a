package jaltalio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.garravik.product.simmerge.SimMerge;

/**
 * The registry of audit tags, kept in the configuration directory and shared by every window.
 */
public class AuditTags {

	private static final Logger log = LoggerFactory.getLogger(AuditTags.class);

	static final String DEFAULT_FILE_NAME = "auditTags.xml";

	/**
	 * Created lazily under the class lock. isLoaded reports whether getInstance has run.
	 */
	private static AuditTags instance;

	/**
	 * A TreeSet, so order and duplicate detection follow Tag's compareTo.
	 */
	private final Set<Tag> tags = new TreeSet<>();
	private final List<TagListener> listeners = new ArrayList<>();

	/** Loads the registry from the default file on first use. */
	public static synchronized AuditTags getInstance() {
		if (instance == null) {
			instance = new AuditTags();
			File file = getDefaultFile();
			// A missing file gives an empty registry. Read errors are logged and also leave it
			// empty, rather than making getInstance fail.
			if (file.isFile()) {
				try {
					instance.tags.addAll(instance.readTags(new AuditFileSource(file)));
				} catch (IOException e) {
					log.error("Unable to read audit tags from " + file, e);
				}
			}
		}
		return instance;
	}

	/** True once the registry was created or loaded, so there is something to save at exit. */
	public static synchronized boolean isLoaded() {
		return instance != null;
	}

	static File getDefaultFile() {
		return new File(SimMerge.getConfigDirectory(), DEFAULT_FILE_NAME);
	}

	/** Trimmed and lower-cased, so "Check " and "check" name the same tag. */
	public static String normalizeName(String name) {
		// Null becomes "", which readTags treats as no name.
		return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
	}

	public Set<Tag> getTags() {
		return new TreeSet<>(tags);
	}

	public void addListener(TagListener listener) {
		listeners.add(listener);
	}

	/** The registered tag of that name, or a new tag with a free colour if there is none. */
	public Tag getTagOrDefault(String name) {
		for (Tag tag : tags) {
			// Compares each tag's key with the normalized form of name.
			if (tag.getKey().equals(normalizeName(name))) {
				return tag;
			}
		}
		List<LegendColor> used = new ArrayList<>();
		for (Tag tag : tags) {
			used.add(tag.getColor());
		}
		// The new tag is not registered; readAudits calls addTag afterwards. Its description is
		// empty.
		return new Tag(name.trim(), "", AuditUtils.pickFreeColor(used));
	}

	/** Registers the tag unless one of the same name exists. */
	public void addTag(Tag tag) {
		// Listeners hear only about tags that were actually added.
		if (tags.add(tag)) {
			fireChanged(List.of(tag));
		}
	}

	/** Replaces the registry with copies of the given tags. */
	public void updateTags(Collection<Tag> newTags) {
		List<Tag> added = new ArrayList<>();
		// Built separately and swapped in only after every copy is made, so a failure in the loop
		// leaves the registry as it was.
		Set<Tag> copies = new TreeSet<>();
		for (Tag tag : newTags) {
			Tag copy = new Tag(tag.getName().trim(), tag.getDescription(), tag.getColor());
			copies.add(copy);
			// Tags already registered are not reported as added, and removed tags are not reported
			// at all.
			if (!tags.contains(copy)) {
				added.add(copy);
			}
		}
		tags.clear();
		tags.addAll(copies);
		// Fires even when nothing was added, so listeners see removals through the full set.
		fireChanged(added);
	}

	private void fireChanged(Collection added) {
		Set<Tag> all = getTags();
		for (TagListener listener : new ArrayList<>(listeners)) {
			listener.onSelectionChanged(added, all);
		}
	}

	public void saveToDefault() {
		File file = getDefaultFile();
		if (!writeTo(file, tags)) {
			log.error("Unable to save audit tags to " + file);
		}
	}

	/** Writes all registered tags. */
	public void writeTo(Result target) {
		write(target, tags);
	}

	/** Writes the given tags to a file; false if that failed. */
	public boolean writeTo(File file, Collection<Tag> toWrite) {
		try {
			write(new StreamResult(file), toWrite);
			return true;
		} catch (RuntimeException e) {
			log.error("Unable to write audit tags to " + file, e);
			return false;
		}
	}

	private void write(Result target, Collection<Tag> toWrite) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("tags");
			doc.appendChild(root);
			for (Tag tag : toWrite) {
				Element e = doc.createElement("tag");
				e.setAttribute("name", tag.getName());
				// A tag without a colour is stored as white, which is also what readTags uses for
				// an unknown colour.
				e.setAttribute("color", tag.getColor() == null ? LegendColor.white.name() : tag.getColor().name());
				// The description is the element's text; null is written as empty text.
				e.setTextContent(tag.getDescription() == null ? "" : tag.getDescription());
				root.appendChild(e);
			}
			writeDocument(doc, target);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to write audit tags", e);
		}
	}

	/** Reads the tags of a file written by {@link #writeTo(File, Collection)}. */
	public Set<Tag> readTags(AuditFileSource source) {
		// try-with-resources closes the source's stream even when parsing fails.
		try (InputStream in = source.getStream()) {
			return readTags(in);
		} catch (IOException e) {
			log.error("Unable to read audit tags from " + source.getFile(), e);
			return new TreeSet<>();
		}
	}

	Set<Tag> readTags(InputStream in) {
		Set<Tag> result = new TreeSet<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are off, so parsing reads only the given stream.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList nodes = doc.getElementsByTagName("tag");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String name = e.getAttribute("name");
				// Tags with blank names are skipped.
				if (!normalizeName(name).isEmpty()) {
					result.add(new Tag(name.trim(), e.getTextContent(),
							LegendColor.fromNameOrDefault(e.getAttribute("color"), LegendColor.white)));
				}
			}
		} catch (Exception e) {
			// Any failure returns the tags collected so far and is only logged.
			log.error("Unable to parse audit tags", e);
		}
		return result;
	}

	static void writeDocument(Document doc, Result target) throws Exception {
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// Declared and written as UTF-8, so non-ASCII names and comments survive a round trip.
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(doc), target);
	}
}
