package jaltalio;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Tab of the comparison window that lists the merge, undo and redo events of the session and can
 * save them to a file.
 */
public class EventLogPanel extends MergeEventSink implements TabContent {

	static final Logger LOG = LoggerFactory.getLogger(EventLogPanel.class);

	final EventTableModel eventModel = new EventTableModel();
	final JTable table = new JTable(eventModel);
	private final JScrollPane scrollPane = new JScrollPane(table);
	private final JToolBar toolBar = new JToolBar();

	public EventLogPanel(MergeFrame frame) {
		IconCellRenderer iconRenderer = new IconCellRenderer();
		table.getColumnModel().getColumn(0).setCellRenderer(iconRenderer);
		table.getColumnModel().getColumn(1).setCellRenderer(iconRenderer);
		// Columns 0 and 1 hold icons, so their width is capped.
		table.getColumnModel().getColumn(0).setMaxWidth(40);
		table.getColumnModel().getColumn(1).setMaxWidth(50);
		// The table fills the whole viewport even when it has only a few rows.
		table.setFillsViewportHeight(true);

		toolBar.setFloatable(false);
		JButton saveButton = new JButton(new SaveEventLogAction(this, frame));
		saveButton.setIcon(IconLoader.load("save_16.png", "save_dark_mode_16.png"));
		saveButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_save_event_log));
		toolBar.add(saveButton);
	}

	/** Adds the entry to the log; may be called from any thread. */
	@Override
	public void publish(MergeLogEntry entry) {
		new EventAppendTask(this, entry).run();
	}

	/** Logs an undone or redone edit. */
	public void logEdit(MergeEdit edit, ExecutionMode mode) {
		publishResult(edit, mode);
	}

	/**
	 * Writes one line per event, in the order of the table: type, status, time, action and
	 * message, separated by tabs.
	 */
	public void exportLog(File file) throws IOException {
		// Uses the default locale's date and time format, so exported files differ between
		// locales.
		DateFormat format = DateFormat.getDateTimeInstance();
		// Written as UTF-8 regardless of the platform default charset; an existing file is
		// overwritten.
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			for (Object o : eventModel.getEvents()) {
				MergeLogEntry event = (MergeLogEntry) o;
				// Only a MergeEventRecord has a status; other entries leave that column empty.
				Object status = event instanceof MergeEventRecord ? ((MergeEventRecord) event).getStatus() : null;
				// Null fields become empty columns, so every line keeps five tab-separated
				// columns.
				out.println(event.getType() + "\t" + (status == null ? "" : status) + "\t"
						+ (event.getDate() == null ? "" : format.format(event.getDate())) + "\t"
						+ (event.getText() == null ? "" : event.getText()) + "\t"
						+ (event.getDetail() == null ? "" : event.getDetail()));
			}
		}
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.translateGlobal(MessageKey.tab_eventlog);
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public Icon getIcon() {
		return IconLoader.load("ma_info_16.png", "ma_info_dark_mode_16.png");
	}

	@Override
	public List getWindowIcons() {
		// Two sizes, 16 and 32 pixels, so the window can pick the better fit.
		return Arrays.asList(new Image[] {
				IconLoader.load("ma_info_16.png", "ma_info_dark_mode_16.png").getImage(),
				IconLoader.load("ma_info_32.png", "ma_info_dark_mode_32.png").getImage() });
	}

	@Override
	public JComponent getContent() {
		return scrollPane;
	}

	@Override
	public JComponent getHeaderComponent() {
		return toolBar;
	}
}
