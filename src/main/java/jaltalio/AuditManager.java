package jaltalio;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.garravik.module.util.Pair;

/**
 * Holds the audit records of the differences of the current comparison, keyed by item, and
 * reads and writes them as XML keyed by item path.
 */
public class AuditManager {

	/** How many previously used comments are offered. */
	private static final int MAX_RECENT = 10;

	private static final AuditManager instance = new AuditManager();

	/**
	 * Linked map: records are written in the order their items first got one, and replacing a
	 * record keeps its place.
	 */
	private final Map<DiffItem, AuditEntry> audits = new LinkedHashMap<>();
	/**
	 * Most recent first, no duplicates, at most MAX_RECENT entries.
	 */
	private final LinkedList<String> recentComments = new LinkedList<>();
	private final List<AuditListener> listeners = new ArrayList<>();
	private boolean modified = false;

	public static AuditManager getInstance() {
		return instance;
	}

	public void addListener(AuditListener listener) {
		listeners.add(listener);
	}

	/** The record of the item, or null if it has none. */
	public AuditEntry getAudit(DiffItem item) {
		return audits.get(item);
	}

	public AuditEntry getAuditRecord(DiffItem item) {
		return getAudit(item);
	}

	/**
	 * Routed through setAudits, so a single record is announced the same way as a batch.
	 */
	public void setAudit(DiffItem item, AuditEntry entry) {
		List changes = new ArrayList();
		changes.add(Pair.of(item, entry));
		setAudits(changes);
	}

	/**
	 * Stores the records of a list of pairs of item and record, and notifies the listeners once.
	 */
	public void setAudits(List changes) {
		// Same order as changes, holding each item's earlier record or null. If an item appears
		// twice, its second entry holds the record from the first.
		List previous = new ArrayList();
		for (Object o : changes) {
			Pair pair = (Pair) o;
			AuditEntry entry = (AuditEntry) pair.second;
			previous.add(Pair.of(pair.first, audits.put((DiffItem) pair.first, entry)));
			// Records must not be null, since getComments is called on each.
			rememberComment(entry.getComments());
		}
		// Set even when the records hold no data; confirmSave also checks hasAudits.
		modified = true;
		// Iterates over a copy, so a listener may add listeners while it is being notified.
		for (AuditListener listener : new ArrayList<>(listeners)) {
			listener.onItemsChanged(changes, previous);
		}
	}

	private void rememberComment(String comment) {
		if (comment == null || comment.trim().isEmpty()) {
			return;
		}
		// A repeated comment moves to the front instead of being stored twice. When 10 are stored,
		// a new one drops the oldest.
		recentComments.remove(comment);
		recentComments.addFirst(comment);
		while (recentComments.size() > MAX_RECENT) {
			recentComments.removeLast();
		}
	}

	/** The previously used comments, most recent first. */
	public List getRecentPaths() {
		return new ArrayList<>(recentComments);
	}

	/** True when some record holds data. */
	public boolean hasAudits() {
		for (AuditEntry entry : audits.values()) {
			if (entry.hasData()) {
				return true;
			}
		}
		return false;
	}

	/** True when records changed since they were last loaded, saved or cleared. */
	public boolean isModified() {
		return modified;
	}

	/** Removes every record. */
	public void clear() {
		// True only if records existed. Listeners always get added=false.
		boolean removed = !audits.isEmpty();
		audits.clear();
		// Cleared counts as saved, so confirmSave does not ask afterwards.
		modified = false;
		fireModelChanged(false, removed);
	}

	private void fireModelChanged(boolean added, boolean removed) {
		for (AuditListener listener : new ArrayList<>(listeners)) {
			listener.onModelChanged(added, removed);
		}
	}

	/**
	 * Writes the records that hold data.
	 *
	 * @param changesOnly write only the records of items that differ
	 */
	public void writeAudits(Result target, boolean changesOnly) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("audits");
			doc.appendChild(root);
			for (Map.Entry<DiffItem, AuditEntry> e : audits.entrySet()) {
				AuditEntry entry = e.getValue();
				// Skips records without data and, with changesOnly, the records of items that do
				// not differ.
				if (!entry.hasData() || (changesOnly && !AuditUtils.hasRecord(e.getKey()))) {
					continue;
				}
				Element audit = doc.createElement("audit");
				audit.setAttribute("path", AuditUtils.pathOf(e.getKey()));
				audit.setAttribute("reviewed", Boolean.toString(entry.isReviewed()));
				if (entry.getUser() != null) {
					audit.setAttribute("user", entry.getUser());
				}
				if (entry.getTimestamp() != null) {
					// The ISO pattern keeps milliseconds and the zone offset, so readAudits
					// restores the same instant.
					audit.setAttribute("timestamp", AuditUtils.formatIsoDate(entry.getTimestamp()));
				}
				for (Tag tag : entry.getTags()) {
					Element t = doc.createElement("tag");
					t.setAttribute("name", tag.getName());
					audit.appendChild(t);
				}
				// Written even when empty. Tags come before it in set order.
				if (entry.getComments() != null) {
					Element c = doc.createElement("comments");
					c.setTextContent(entry.getComments());
					audit.appendChild(c);
				}
				root.appendChild(audit);
			}
			AuditTags.writeDocument(doc, target);
			// Reached only after the transform succeeded, so a failed write leaves the records
			// marked modified.
			modified = false;
		} catch (Exception e) {
			// Every failure reaches the caller as IllegalStateException; saveAudits catches
			// RuntimeException.
			throw new IllegalStateException("Unable to write audit data", e);
		}
	}

	/**
	 * Reads records written by {@link #writeAudits} and attaches them to the items of the tree
	 * under root with the same paths. Tags unknown to the registry are added to it.
	 *
	 * @return the number of records whose item was not found
	 */
	public int readAudits(InputStream in, DiffItem root) throws Exception {
		// Records are matched to the current tree by path, not by identity, so they attach to a
		// new comparison of the same sources.
		Map<String, DiffItem> byPath = new HashMap<>();
		collectPaths(root, byPath);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and external DTDs are off, so parsing reads only the given stream.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		Document doc = factory.newDocumentBuilder().parse(in);
		NodeList nodes = doc.getElementsByTagName("audit");
		int missing = 0;
		boolean added = false;
		for (int i = 0; i < nodes.getLength(); i++) {
			Element audit = (Element) nodes.item(i);
			DiffItem item = byPath.get(audit.getAttribute("path"));
			if (item == null) {
				missing++;
				continue;
			}
			// Replaces the item's existing record and keeps records not in the file. Listeners get
			// only onModelChanged, with no earlier records.
			audits.put(item, toEntry(audit));
			rememberComment(audits.get(item).getComments());
			added = true;
		}
		// Loaded records count as saved.
		modified = false;
		fireModelChanged(added, false);
		return missing;
	}

	private AuditEntry toEntry(Element audit) throws ParseException {
		AuditEntry entry = new AuditEntry();
		entry.setReviewed(Boolean.parseBoolean(audit.getAttribute("reviewed")));
		if (audit.hasAttribute("user")) {
			entry.setUser(audit.getAttribute("user"));
		}
		if (audit.hasAttribute("timestamp")) {
			// A timestamp not in the ISO pattern throws ParseException. Records read before it
			// stay in the map, and no listener is notified.
			entry.setTimestamp(AuditUtils.parseIsoDate(audit.getAttribute("timestamp")));
		}
		Set<Tag> tags = new LinkedHashSet<>();
		NodeList tagNodes = audit.getElementsByTagName("tag");
		for (int j = 0; j < tagNodes.getLength(); j++) {
			// Names not in the registry become new registered tags, so a load can extend the
			// registry.
			Tag tag = AuditTags.getInstance().getTagOrDefault(((Element) tagNodes.item(j)).getAttribute("name"));
			AuditTags.getInstance().addTag(tag);
			tags.add(tag);
		}
		entry.setTags(tags);
		NodeList comments = audit.getElementsByTagName("comments");
		// Only the first comments element is read.
		if (comments.getLength() > 0) {
			entry.setComments(comments.item(0).getTextContent());
		}
		return entry;
	}

	private static void collectPaths(DiffItem item, Map<String, DiffItem> byPath) {
		if (item == null) {
			return;
		}
		// When items share a path, for example two siblings with the same source name, the first
		// one in depth-first order gets the record.
		byPath.putIfAbsent(AuditUtils.pathOf(item), item);
		for (DiffItem child : item.getChildren()) {
			collectPaths(child, byPath);
		}
	}
}
