/*
 * Section panel for picking the report output file: an editable combo box seeded from the saved
 * path history, a browse button and a warning label that starts hidden. updateStatus() checks the
 * path in the editor and stores the outcome in valid. It then shows or hides the warning, colours
 * the text and fires a change event. It also derives the report format from the file extension and
 * pushes that format into the ReportOptionsPanel. The browse listener calls updateStatus() after
 * writing a chosen path, and the constructor calls it once through populateHistory().
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.garravik.module.util.DesktopOpener;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ReportFilePanel extends SectionPanel {

    /**
     * Package-visible because the browse listener reads and writes its editor text.
     */
    final JComboBox pathComboBox;

    /**
     * The updateStatus method reads the report format from this panel and updates it to match the
     * extension, and the browse listener reads it to pick its filter.
     */
    final ReportOptionsPanel reportSettings;

    private final JLabel warningLabel;

    /**
     * The outcome of the last updateStatus call; isPathValid returns it without checking again.
     */
    private boolean valid;

    public ReportFilePanel(ReportOptionsPanel settings) {
        super(LocalizedMessages.translateGlobal(MessageKey.report_file_loc_group));
        reportSettings = settings;

        getContentPanel().setLayout(new GridBagLayout());
        GridBagConstraints cons;

        pathComboBox = new JComboBox();
        pathComboBox.setEditable(true);
        pathComboBox.getEditor().getEditorComponent().addKeyListener(new PathKeyListener(this));

        pathComboBox.addActionListener(new PathSelectionListener(this));

        JButton button = new JButton(IconLoader.loadThemed("openFolder_16.png",
                "openFolder_dark_mode_16.png"));
        // A fixed size keeps the icon-only browse button compact beside the combo box.
        button.setPreferredSize(new Dimension(28, 22));
        button.addActionListener(new ReportFileBrowseListener(this));

        warningLabel = new JLabel();
        warningLabel.setVisible(false);

        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        getContentPanel().add(pathComboBox, cons);
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        getContentPanel().add(button, cons);

        // The warning takes the stretching cell of the second row, and the glue closes that row.
        cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.weightx = 1.0;
        getContentPanel().add(warningLabel, cons);

        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        getContentPanel().add(Box.createGlue(), cons);

        populateHistory();
    }

    private void populateHistory() {
        // The history string splits on ';' into combo entries; an empty history becomes one empty
        // entry.
        String[] files = SimDiffSettings.getInstance().reportFilesHistory.<String>get().split(";");
        pathComboBox.setModel(new DefaultComboBoxModel(files));
        // With no selection the editor starts empty, so updateStatus marks the path invalid but
        // keeps the warning hidden.
        pathComboBox.setSelectedIndex(-1);

        updateStatus();
    }

    void updateStatus() {
        String msg = null;
        String path = (String) pathComboBox.getEditor().getItem();
        // An empty path gives no File, which fails the directory check below.
        File file = path.length() > 0 ? new File(path) : null;

        // Only the parent directory has to exist; a bare name such as "report.html" has no parent
        // and is invalid.
        boolean exists = file != null && file.getParentFile() != null
            && file.getParentFile().isDirectory();
        valid = true;
        if (!exists) {
            valid = false;
            msg = LocalizedMessages.translateGlobal(MessageKey.msg_missing_directory);
        } else if (DesktopOpener.isSupportedPlatform()) {
            // On supported platforms the parent may not be the system drive root nor any folder
            // whose absolute path contains the ProgramFiles value.
            String systemDrive = System.getenv("SystemDrive");
            String programFiles = System.getenv("ProgramFiles");

            if (file.getParentFile().equals(new File(systemDrive + File.separator))
                || file.getParentFile().getAbsolutePath().contains(programFiles)) {
                valid = false;
                msg = LocalizedMessages.formatGlobal(MessageKey.msg_nonwritable_directory,
                        System.getProperty("os.name"));
            }
        }

        // The extension decides the format: htm or html selects HTML, xml selects XML, and
        // anything else makes the path invalid. That message replaces any directory message, so
        // "out/report.txt" in an existing folder still fails.
        boolean formatOk = true;

        if((file != null) && isHtmlFile(file)) {
            // The format is set only when it differs from the current one.
            if(!OutputFormat.HTML.equals(reportSettings.getReportFormat()))
            {
                reportSettings.setReportFormat(OutputFormat.HTML);
            }
        }
        else if((file != null) && isXmlFile(file))
        {
            if(!OutputFormat.XML.equals(reportSettings.getReportFormat()))
            {
                reportSettings.setReportFormat(OutputFormat.XML);
            }
        }
        else
        {
            formatOk = false;
        }

        if (!formatOk) {
            valid = false;
            msg = LocalizedMessages.translateGlobal(MessageKey.msg_report_not_html);
        }

        // An invalid empty path stays silent: the warning shows only for non-empty text that has a
        // message.
        if (!valid && !path.isEmpty() && msg != null) {
            warningLabel.setIcon(IconLoader.load("ma_err_16.png"));
            warningLabel.setText(msg);
            warningLabel.setVisible(true);
        } else {
            warningLabel.setVisible(false);
        }

        // A null foreground restores the look-and-feel colour for valid paths.
        pathComboBox.setForeground(valid ? null : Color.RED);
        // Listeners are notified after every check, whether or not validity changed.
        fireChanged();
    }

    /**
     * FileUtil.getExtension gives the extension, and it is compared here without regard to case.
     */
    private boolean isHtmlFile(File file) {
        String ext = FileUtil.getExtension(file);
        return ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html");
    }

    private boolean isXmlFile(File file) {
        String ext = FileUtil.getExtension(file);
        return ext.equalsIgnoreCase("xml");
    }

    public boolean isPathValid() {
        return valid;
    }

    /**
     * Built from the raw editor text, whether or not the path passed the last check.
     */
    public File getFile() {
        return new File(pathComboBox.getEditor().getItem().toString());
    }

    /**
     * The extension is passed with its dot. A known report extension is replaced and any other
     * text gets it appended: "out/report.html" with ".xml" becomes "out/report.xml", and
     * "out/report" becomes "out/report.xml". Empty text stays empty.
     */
    public void setExtension(String extension) {
        String text = pathComboBox.getEditor().getItem().toString();

        if (!text.isEmpty() && !text.endsWith(extension)) {
            if (text.endsWith(".html") || text.endsWith(".htm") || text.endsWith(".xml")) {
                text = text.substring(0, text.lastIndexOf('.')) + extension;
            } else {
                text += extension;
            }
        }

        pathComboBox.getModel().setSelectedItem(text);
    }

}
