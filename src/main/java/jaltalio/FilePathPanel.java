package jaltalio;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Input of a setup script file: a path field with a browse button.
 */
public class FilePathPanel extends InputPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField pathField = new JTextField();

	public FilePathPanel() {
		this("");
	}

	public FilePathPanel(String path) {
		super();
		// Leaves a 5-pixel horizontal gap between the field and the button.
		setLayout(new BorderLayout(5, 0));
		pathField.setText(path);
		// Every change of the text, whether typed, pasted, picked with browse or set through
		// setText, fires the panel's change event.
		pathField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				fireChanged();
			}
		});
		// The second icon is used in dark mode.
		JButton browseButton = new JButton(IconLoader.loadIcon("openFolder_16.png", "openFolder_dark_mode_16.png"));
		browseButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_browse));
		browseButton.addActionListener(e -> browse());
		add(pathField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
	}

	@Override
	public String getText() {
		return pathField.getText();
	}

	@Override
	public void setText(String text) {
		pathField.setText(text);
	}

	/**
	 * getFilePath, setPath and setContents behave the same as getText and setText.
	 */
	public String getFilePath() {
		return getText();
	}

	public void setPath(String path) {
		setText(path);
	}

	public void setContents(String path) {
		setText(path);
	}

	// Starts in the folder of the current path.
	private void browse() {
		// For an empty path or a bare file name the parent is null, and the chooser starts in its
		// default folder.
		JFileChooser chooser = new JFileChooser(new File(pathField.getText()).getParentFile());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Cancelling the chooser leaves the field unchanged.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			pathField.setText(chooser.getSelectedFile().getPath());
		}
	}
}
