package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user browse for the model of a file pane, starting in the last directory used for that
 * side.
 */
class OpenFolderAction implements ActionListener {
	private final FileSelectPane pane;
	private final DiffSide side;

	OpenFolderAction(FileSelectPane pane, DiffSide side) {
		this.pane = pane;
		this.side = side;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each side keeps its own last directory.
		chooseModel(pane, side, new File(ModelPanel.getLastOpenDirectory(side)));
	}

	/**
	 * Shows the model chooser in the given directory and puts the chosen file into the pane.
	 */
	static void chooseModel(FileSelectPane pane, DiffSide side, File directory) {
		JFileChooser chooser = FileSelectPane.createChooser();
		chooser.setCurrentDirectory(directory);
		// Nothing changes when the user cancels.
		if (chooser.showOpenDialog(pane.getEditor()) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			pane.setEditorText(file.getPath());
			// Remembers the chosen file's directory for the next browse on this side.
			ModelPanel.setLastOpenDirectory(side, file.getParent());
		}
	}
}
