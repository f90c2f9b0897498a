/*
 * Action that asks for a file, suggesting merge_events.log, and writes the panel's event log to
 * it. If the chosen file already exists, the user must confirm with OK first. An I/O failure is
 * logged and not shown to the user.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class SaveEventLogAction extends AbstractAction {
	final MergeFrame frame;
	final EventLogPanel owner;
	
	SaveEventLogAction(EventLogPanel panel, MergeFrame mergeFrame) {
		owner = panel;
		frame = mergeFrame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File("merge_events.log"));
		// 0 is JFileChooser.APPROVE_OPTION. Cancelling the dialog writes nothing.
		if (fileChooser.showSaveDialog(frame) == 0) {
			File f = fileChooser.getSelectedFile();
			if (f != null) {
				// isFile is false for a new name, so writing a fresh file skips the overwrite
				// prompt.
				if (f.isFile()) {
					String msg = LocalizedMessages.formatGlobal(MessageKey.msg_merge_log_already_exists, f.getName());
					String title = LocalizedMessages.translateGlobal(MessageKey.title_merge_log_already_exists);
					if (JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
						return;
					}
				}
				try {
					owner.exportLog(f);
				} catch (IOException ex) {
					EventLogPanel.LOG.error("Exception while saving event log", ex);
				}
			}

		}
	}
}
