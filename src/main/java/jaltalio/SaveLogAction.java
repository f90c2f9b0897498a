/*
 * Saves a copy of the application log file through a save dialog, started from MessageDialog's
 * save-log link. The chooser proposes a time-stamped name in its current directory. On approval
 * the log is copied there, and the copy is opened with the desktop's default application when that
 * is supported.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;
import com.ibm.icu.util.Calendar;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class SaveLogAction extends AbstractAction {
    final MessageDialog dialog;
    SaveLogAction(MessageDialog dialog) {
    	this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        File logFile = SimMerge.getLogFile();
    	// Without a log file path nothing is shown to the user; only a warning is logged.
    	if (logFile != null) {
    		JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileFilter(new FileNameExtensionFilter(
    						LocalizedMessages.translateGlobal(MessageKey.filefilter_logfile), 
    						"log"));
    		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    		fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), 
    				buildLogFileName("jaltalio", "log", Calendar.getInstance().getTime())));
    		if (fileChooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
    			File destFile = fileChooser.getSelectedFile();
    			// A failure to copy or to open the copy is logged, not shown in the dialog. If
    			// only the opening fails, the copy already exists.
    			try {
					FileUtil.copyFile(logFile, destFile);
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().open(destFile);
					}
				} catch (IOException e1) {
					MessageDialog.LOG.warn("Unable to save log file copy for '" + logFile + "'", e1);
				} 
    		}
    	} else {
    		MessageDialog.LOG.warn("Unable to save log file copy - log file path is null");
    	}
    }

    /**
     * For example, base "jaltalio", suffix "log" and 14:05 on a day yields
     * "jaltalio_yyyy-MM-dd-1405.log" with that day's date.
     */
    String buildLogFileName(String baseName, String suffix, Date date) {
        // SimpleDateFormat is created on each call and uses the default locale and time zone.
        String datePart = (new SimpleDateFormat("yyyy-MM-dd-HHmm")).format(date);
        StringBuilder b = new StringBuilder(baseName);
        b.append('_').append(datePart).append('.').append(suffix);
        return b.toString();
    }
    
}
