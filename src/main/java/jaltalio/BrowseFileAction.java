/*
 * Lets the user pick an HTML file for a FilePathPanel2. The chooser starts in the directory named
 * by the field's current text, or in the last peer-review directory when the field is empty. An
 * approved choice replaces the field text with the file's absolute path.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class BrowseFileAction implements ActionListener {
	final FilePathPanel2 owner;

	BrowseFileAction(FilePathPanel2 owner) {
		{
			this.owner = owner;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		{
			JFileChooser jfc = new JFileChooser();

			// If the path field is empty, start the chooser in the default
			// directory.
			String value = owner.pathField.getText();
			if (value.isEmpty()) {
				jfc.setCurrentDirectory(new File(PeerReviewActions.getLastPeerReviewDirectory()));
			} else {
				jfc.setCurrentDirectory(new File(value));
			}

			jfc.setDialogTitle(LocalizedMessages.translateGlobal(MessageKey.index_select_file_dialog_title));
			jfc.setFileFilter(new FileNameExtensionFilter(LocalizedMessages.translateGlobal(MessageKey.index_filename_extension_filter_description), "html"));

			// The browse button is the dialog's parent. Any result other than APPROVE_OPTION, such
			// as cancel, leaves the field unchanged.
			int rv = jfc.showOpenDialog(owner.browseButton);
			if (rv == JFileChooser.APPROVE_OPTION) {
				File file = jfc.getSelectedFile();
				owner.pathField.setText(file.getAbsolutePath());
			}
		}
	}
}
