package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.CommandLineParser;

/**
 * File → Generate Report… in the comparison window (ReportAction → ReportDialog), HTML
 * through MatlabReportTask and XML through ReportTask, without MATLAB (no screenshots).
 */
class ReportDialogJobTest {

	@TempDir
	Path home;

	@Test
	void reportDialogWritesHtmlAndXml() throws Exception {
		File html = home.resolve("report.html").toFile();
		File xml = home.resolve("report.xml").toFile();
		File kept = home.resolve("kept.xml").toFile();
		Files.writeString(kept.toPath(), "marker");
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "generate", BehindGate.model("left.slx"),
				BehindGate.model("right.slx"), html.getPath(), xml.getPath(), kept.getPath());
		assertEquals(0, r.code(), r.output());
		// closing the overwrite question is no consent
		assertEquals("marker", Files.readString(kept.toPath()));
		String text = Files.readString(html.toPath()).replaceAll("<[^>]*>", " ");
		for (String changed : List.of(" Gain ", " C ", " T ", " note ")) {
			assertTrue(text.contains(changed), changed + " missing:\n" + text);
		}
		assertTrue(new File(home.toFile(), "report-resources").isDirectory());
		String names = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml) // well-formed
				.getDocumentElement().getTextContent();
		assertTrue(names.contains("Gain") && names.contains("note"), names);
		// the second dialog offered the first report among the recent files
		assertTrue(r.output().contains("recent: " + html.getPath()), r.output());
	}

	/**
	 * In a child JVM: jaltalio -l left -r right behind the gate (createDocument, showUi); then for
	 * each file, File → Generate Report… (the menu item is disabled by MergeFrame's edition gate, so
	 * its action is run as the item would run it), the options that need MATLAB off or greyed, the file typed in,
	 * Generate: no MATLAB is asked for. The last file exists: the overwrite question is closed.
	 */
	static void generate(String[] args) throws Exception {
		setUp();
		Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l", args[0], "-r", args[1] });
		MergeFrame frame = (MergeFrame) BehindGate.call("showUi", argsMap, BehindGate.createDocument(argsMap));
		until(() -> find(frame, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Differences:")) != null);
		JMenuItem item = menuItem(frame.getJMenuBar(), ReportAction.class);
		assertFalse(item.isEnabled(), "Generate Report needs the Professional or Workstation edition");
		for (String out : List.of(args[2], args[3], args[4])) {
			AtomicBoolean done = new AtomicBoolean();
			SwingUtilities.invokeLater(() -> {
				item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
				done.set(true);
			});
			ReportDialog dialog = (ReportDialog) window(w -> w instanceof ReportDialog);
			edt(() -> {
				System.out.println("recent: " + dialog.selectionPanel.pathComboBox.getItemAt(0));
				// HTML: highlighting ticked but greyed, as Screenshots is unticked; XML: Screenshots ticked but greyed
				ReportOptionsPanel options = dialog.optionsPanel;
				options.setScreenshotsIncluded(true);
				options.highlightChangesCheck.setSelected(true);
				options.screenshotsCheck.doClick();
				if (out.endsWith(".xml")) {
					options.screenshotsCheck.doClick();
					button(options, "XML").doClick();
				}
				dialog.selectionPanel.pathComboBox.getEditor().setItem(out);
				dialog.selectionPanel.updateStatus();
			});
			until(() -> dialog.generateButton.isEnabled());
			press(dialog.generateButton);
			if (out.equals(args[4])) {
				Window question = window(w -> w instanceof java.awt.Dialog && find(w, JOptionPane.class) != null);
				edt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
			}
			until(() -> done.get() && new File(out).length() > 0);
		}
	}
}
