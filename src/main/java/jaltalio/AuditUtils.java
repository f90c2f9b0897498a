package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Helpers for audit records: formatting, classification of items, and saving, loading and
 * clearing the records of a window.
 */
public class AuditUtils {

	private static final Logger log = LoggerFactory.getLogger(AuditUtils.class);

	/**
	 * Display format: seconds precision in the local zone. ISO_PATTERN keeps milliseconds and the
	 * zone offset for files.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private AuditUtils() {
	}

	public static boolean hasLicense() {
		return DiffChecks.hasLicense();
	}

	/** The date as shown in the audit panel; empty for null. */
	public static String formatDate(Date date) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/** Parses a date in the format of {@link #formatDate}; null if the text is empty or invalid. */
	public static Date parseDate(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		// Strict parsing rejects out-of-range fields, such as a 13th month, instead of rolling
		// them over.
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	static String formatIsoDate(Date date) {
		return new SimpleDateFormat(ISO_PATTERN).format(date);
	}

	static Date parseIsoDate(String text) throws ParseException {
		// Lenient by default, unlike parseDate. Throws on text that does not match the pattern.
		return new SimpleDateFormat(ISO_PATTERN).parse(text);
	}

	/** True when the item is a difference, which can carry an audit record. */
	public static boolean hasRecord(DiffItem item) {
		// Items without a state count as not differing.
		return item != null && item.getState() != null && !ChangeState.UNCHANGED.equals(item.getState());
	}

	/** True when the item has an audit record. */
	public static boolean isAuditable(DiffItem item) {
		return item != null && AuditManager.getInstance().getAudit(item) != null;
	}

	/** True when the record holds review data. */
	public static boolean isReviewNeeded(AuditEntry entry) {
		return entry != null && entry.hasData();
	}

	public static boolean hasReviewData(DiffItem item) {
		return isReviewNeeded(AuditManager.getInstance().getAudit(item));
	}

	public static AuditEntry newRecord() {
		return new AuditEntry();
	}

	/** True when the item's record has comments or tags. */
	public static boolean hasAuditInfo(DiffItem item) {
		AuditEntry entry = AuditManager.getInstance().getAudit(item);
		return entry != null && (!entry.getTags().isEmpty()
				|| (entry.getComments() != null && !entry.getComments().isEmpty()));
	}

	/** True when the item's record is marked reviewed. */
	public static boolean isTagged(DiffItem item) {
		AuditEntry entry = AuditManager.getInstance().getAudit(item);
		return entry != null && entry.isReviewed();
	}

	/** True when the last component of any path is an item that can carry a record. */
	public static boolean hasAuditedPath(TreePath[] paths) {
		// An empty array gives false.
		for (TreePath path : paths) {
			Object last = path.getLastPathComponent();
			if (last instanceof DiffItem && hasRecord((DiffItem) last)) {
				return true;
			}
		}
		return false;
	}

	/** The tag names separated by ", ". */
	public static String joinTagNames(Collection tags) {
		StringBuilder sb = new StringBuilder();
		// No separator after the last name; an empty collection gives "".
		for (Iterator it = tags.iterator(); it.hasNext();) {
			sb.append(((Tag) it.next()).getName());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/** Removes the characters that separate tag names in the tag editor (',' and '+'). */
	public static String stripInvalidChars(String name) {
		// Control characters are removed too: "a,b+c" becomes "abc".
		return name.replaceAll("[,+\\p{Cntrl}]", "");
	}

	/** The first legend colour not in use, or the least used one if all are in use. */
	public static LegendColor pickFreeColor(Collection<LegendColor> used) {
		// White and black are skipped, so they are never returned; if no other colour exists, the
		// result is null.
		LegendColor best = null;
		int bestCount = Integer.MAX_VALUE;
		for (LegendColor color : LegendColor.values()) {
			if (color == LegendColor.white || color == LegendColor.black) {
				continue;
			}
			int count = 0;
			for (LegendColor u : used) {
				if (u == color) {
					count++;
				}
			}
			// Only a strictly smaller count replaces the best, so ties go to the earlier colour.
			// With counts 2, 1 and 0, the third colour is picked.
			if (count < bestCount) {
				best = color;
				bestCount = count;
			}
		}
		return best;
	}

	/** Black or white, whichever reads better on the background. */
	public static Color contrastColor(Color background) {
		// Weighted RGB sum from 0 to 255. Yellow (255, 255, 0) gives about 225.9 and black text;
		// blue (0, 0, 255) gives about 29.1 and white text.
		double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
		return luminance > 140 ? Color.black : Color.white;
	}

	/** The path of the item from the root, used to find its record again in another session. */
	static String pathOf(DiffItem item) {
		StringBuilder sb = new StringBuilder();
		for (Object o : item.getPathFromRoot()) {
			// Items named "r" and then "a" give "/r/a". A name containing '/' can make two
			// different paths look alike.
			sb.append('/').append(((DiffItem) o).getSourceName());
		}
		return sb.toString();
	}

	/** Opens the modal preferences dialog on its auditing page. */
	public static void showPreferences(Window owner) {
		PreferencesDialog dialog = new PreferencesDialog(owner);
		// the auditing page follows the main page
		dialog.selectPage(1);
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Asks whether to save audit records changed since they were last saved. Peer review records
	 * are kept in the review file, so they are not asked for.
	 *
	 * @return false if the user cancelled or saving failed
	 */
	public static boolean confirmSave(MergeFrame frame) {
		AuditManager manager = AuditManager.getInstance();
		// Returns true without asking when nothing is unsaved or no record holds data. Peer review
		// records are never asked for.
		if (frame.getDocument().isPeerReview() || !manager.isModified() || !manager.hasAudits()) {
			return true;
		}
		int choice = JOptionPane.showConfirmDialog(frame,
				LocalizedMessages.translateGlobal(MessageKey.auditing_save_before_continue),
				LocalizedMessages.translateGlobal(MessageKey.auditing_save_before_continue_title),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice == JOptionPane.YES_OPTION) {
			return saveAudits(frame);
		}
		// NO continues without saving; CANCEL or closing the dialog gives false.
		return choice == JOptionPane.NO_OPTION;
	}

	private static JFileChooser createChooser() {
		String dir = (String) SimDiffSettings.getInstance().lastOpenDirAuditing.getValue();
		JFileChooser chooser = new JFileChooser(dir);
		// Only the XML filter is offered.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileNameExtensionFilter(
				LocalizedMessages.translateGlobal(MessageKey.auditing_file_filter_desc), "xml"));
		return chooser;
	}

	/**
	 * Saves all audit records to an XML file chosen by the user.
	 *
	 * @return false if the user cancelled or writing failed
	 */
	public static boolean saveAudits(Component parent) {
		if (!AuditManager.getInstance().hasAudits()) {
			JOptionPane.showMessageDialog(parent, LocalizedMessages.translateGlobal(MessageKey.auditing_no_data_to_save),
					LocalizedMessages.translateGlobal(MessageKey.auditing_menu_title), JOptionPane.INFORMATION_MESSAGE);
			// Nothing to save counts as success, so the caller continues.
			return true;
		}
		JFileChooser chooser = createChooser();
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = chooser.getSelectedFile();
		// Appends ".xml" when it is missing. The check ignores case, so "A.XML" is kept as it is.
		if (!file.getName().toLowerCase().endsWith(".xml")) {
			file = new File(file.getPath() + ".xml");
		}
		// Remembered before writing, so the folder is kept even if writing fails.
		SimDiffSettings.getInstance().lastOpenDirAuditing.setValue(file.getParent());
		try {
			// changesOnly is false, so records of unchanged items are written too.
			AuditManager.getInstance().writeAudits(new StreamResult(file), false);
			return true;
		} catch (RuntimeException e) {
			log.error("Unable to save audit data to " + file, e);
			ErrorDialogs.showError(e.getMessage());
			return false;
		}
	}

	/** Loads audit records from an XML file chosen by the user onto the items of the frame. */
	public static void loadAudits(MergeFrame frame) {
		JFileChooser chooser = createChooser();
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		SimDiffSettings.getInstance().lastOpenDirAuditing.setValue(file.getParent());
		try (InputStream in = new FileInputStream(file)) {
			// The stream is always closed. Missing records are reported only after a successful
			// read; errors are logged and shown.
			reportMissing(frame, AuditManager.getInstance().readAudits(in, frame.getDocument().getResult().getRoot()));
		} catch (Exception e) {
			log.error("Unable to load audit data from " + file, e);
			ErrorDialogs.showError(e.getMessage());
		}
	}

	private static void reportMissing(Component parent, int missing) {
		if (missing > 0) {
			JOptionPane.showMessageDialog(parent,
					LocalizedMessages.translateGlobal(MessageKey.auditing_loaded_missing_nodes_1) + " " + missing + " "
							+ LocalizedMessages.translateGlobal(MessageKey.auditing_loaded_missing_nodes_2),
					LocalizedMessages.translateGlobal(MessageKey.auditing_menu_title), JOptionPane.WARNING_MESSAGE);
		}
	}

	/** Removes all audit records of the frame after the user confirmed. */
	public static void clearAudits(MergeFrame frame) {
		int choice = JOptionPane.showConfirmDialog(frame, LocalizedMessages.translateGlobal(MessageKey.auditing_clear_warning),
				LocalizedMessages.translateGlobal(MessageKey.auditing_menu_title), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Only OK clears. The manager is shared, so this removes every record, not only those of
		// this frame's items.
		if (choice == JOptionPane.OK_OPTION) {
			AuditManager.getInstance().clear();
		}
	}

	/**
	 * Takes the audit tags and records stored in a peer review file into the registry and onto the
	 * items of the comparison the session has just computed.
	 */
	public static void exportPeerReview(MergeFrame frame, PeerReviewSession session) {
		MergeConfig config = session.getSettings();
		// The file's auditTags script is held as the left title and its auditData script as the
		// right title (see PrfBuilder).
		for (Tag tag : AuditTags.getInstance().readTags(toStream(config.getLeftTitle()))) {
			AuditTags.getInstance().addTag(tag);
		}
		try {
			// Records that fit no item are reported as for a file load.
			reportMissing(frame, AuditManager.getInstance().readAudits(toStream(config.getRightTitle()),
					session.getResult().getRoot()));
		} catch (Exception e) {
			// A failed read is only logged; no dialog is shown.
			log.error("Unable to read the audit data of peer review " + config.getFile(), e);
		}
	}

	private static InputStream toStream(String xml) {
		// Encoded as UTF-8, the encoding the writers declare.
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
