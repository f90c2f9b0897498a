/*
 * Opens a save dialog for the report file of a ReportFilePanel. It starts from the typed path or
 * from the first history entry, and offers an XML or HTML filter depending on the current report
 * format. When the user approves, a missing extension is appended, the path is written back into
 * the combo editor and updateStatus() validates it again.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ReportFileBrowseListener implements ActionListener {
    final ReportFilePanel owner;

    ReportFileBrowseListener(ReportFilePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This is the editor text, so a path typed but not yet committed is used as well.
        String guess = owner.pathComboBox.getEditor().getItem().toString();
        File startDirFile;

        if (!guess.isEmpty()) {
            startDirFile = new File(guess);
        } else {
            // The history is one ';'-separated string; an empty history splits into a single empty
            // entry.
            String[] reports = SimDiffSettings.getInstance().reportFilesHistory.<String>get().split(";");
            startDirFile = new File(reports[0]);
        }

        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // For a path that is not a directory, JFileChooser starts in its nearest existing parent.
        jfc.setCurrentDirectory(startDirFile);

        // Preselecting a non-directory path fills its name into the dialog's file name box.
        if (!startDirFile.isDirectory()) {
            jfc.setSelectedFile(startDirFile);
        }

        // The report format from the options panel decides which extensions the filter offers.
        final boolean xmlFormat = owner.reportSettings.getReportFormat().equals(OutputFormat.XML);
        FileNameExtensionFilter filter;

        if(xmlFormat)
        {
            filter = new FileNameExtensionFilter(LocalizedMessages
                    .translateGlobal(MessageKey.xml_file_filter_desc), "xml");
        }
        else
        {
            filter = new FileNameExtensionFilter(LocalizedMessages
                    .translateGlobal(MessageKey.html_file_filter_desc), "html", "htm");
        }

        jfc.setFileFilter(filter);
        jfc.setDialogTitle(LocalizedMessages.translateGlobal(ComponentMessageKey.browse));

        int result = jfc.showSaveDialog(owner.getTopLevelAncestor());

        if (result == JFileChooser.APPROVE_OPTION) {
            File f = jfc.getSelectedFile();

            // While one of the extension filters is active, its first extension is appended unless
            // the name already ends with one of its extensions, so "report" becomes "report.html"
            // and "report.htm" is kept.
            if ((jfc.getFileFilter() instanceof FileNameExtensionFilter)) {
                FileNameExtensionFilter fileFilter = (FileNameExtensionFilter) jfc.getFileFilter();
                if (needsExtension(fileFilter, f)) {
                    f = new File(f.getParent(), f.getName() + "." + fileFilter.getExtensions()[0]);
                }
            } else if(xmlFormat) {
                if(!f.getName().endsWith(".xml")) {
                    f = new File(f.getParent(), f.getName() + ".xml");
                }
            } else {
                if(!f.getName().endsWith(".html") && !f.getName().endsWith(".htm"))
                {
                    f = new File(f.getParent(), f.getName() + ".html");
                }
            }

            // updateStatus re-checks the new path and may switch the report format to match its
            // extension.
            owner.pathComboBox.getEditor().setItem(FileUtil.getPath(f));
            owner.updateStatus();
        }
    }

    /**
     * The match is case-sensitive, so "REPORT.HTML" does not match and gets ".html" appended.
     */
    private boolean needsExtension(FileNameExtensionFilter filter, File selectedFile) {
        for (String ext : filter.getExtensions()) {
            if (selectedFile.getName().endsWith("." + ext)) {
                return false;
            }
        }
        return true;
    }
}
