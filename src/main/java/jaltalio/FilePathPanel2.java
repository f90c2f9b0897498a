package jaltalio;

import java.awt.Color;
import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * File path field with a browse button and an alert label showing the result of the optional
 * validator.
 */
public class FilePathPanel2 {
	/**
	 * Editor to display/specify the file path.
	 */
	protected final EditorPanel pathField;
	/**
	 * Tool bar containing controls (e.g. browse) related to the file path field.
	 */
	protected final JToolBar toolBar;

	/**
	 * Label to display alerts related to the file specified via the file path field and browse button (if any).
	 */
	protected final JLabel alertLabel;

	/**
	 * Button to browse for a file.
	 */
	final JButton browseButton;

	/** 
	 * Object to check/validate the file path specified by the user (if any).
	 * 
	 * The checker can be <code>null</code>, in which case no file check is done.
	 */
	protected FileValidator checker = null;

	/** 
	 * Object that collects information about checks/validation of the file path specified by the user.
	 * 
	 * This report may be <code>null</code>, either because no check/validation has been done yet,
	 * or the checker is <code>null</code>.
	 */
	protected FileCheckReport result = null;

	/**
	 * Registered change listeners.
	 */
	protected final Set listeners = new HashSet();

	protected DocumentListener documentListener;

	public FilePathPanel2() {
		{
			// The listener must exist before the path field is built, because it is registered on
			// the field's document.
			documentListener = new PathDocumentListener(this);
			pathField = new EditorPanel();

			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			UndoRedoManager.forComponent(pathField.getTextField());
			pathField.getDocument().addDocumentListener(documentListener);

			alertLabel = new JLabel();
			alertLabel.setVisible(false);

			browseButton =
				new JButton(
					IconLoader.loadIcon("openFolder_16.png", "openFolder_dark_mode_16.png"));
			browseButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_browse));
			toolBar.add(browseButton);
			browseButton.addActionListener(new BrowseFileAction(this));

			JTextField field = pathField.getTextField();

			field.addMouseListener(new FieldSelectAllListener(field));
			// The checker is still null here, so this refresh does nothing; checking starts once
			// setChecker is called.
			refresh();
		}

	}

	/**
	 * Listeners are kept in a set, so adding one twice returns false and keeps a single entry.
	 */
	public boolean addChangeListener(DocumentListener listener) {
		return listeners.add(listener);
	}

	protected void updateAlert() {
		if ((result != null) && result.hasAlert()) {
			showAlert(result.getAlert());
		} else {
			hideAlert();
		}
	}

	protected String getPath() {
		return pathField.getText();

	}

	void refresh() {
		recheckFile();

	}

	public EditorPanel getPathField() {
		return pathField;
	}

	public JLabel getAlertLabel() {
		return alertLabel;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	private void recheckFile() {
		// Check selected file as though it had just been selected by the user.
		if (checker != null) {
			checkFile(checker);
		}
	}

	/** 
	 * Set the object that will check/validate the file path specified by the user.
	 * If the checker is not <code>null</code>, then the current file target
	 * is checked immediately; otherwise the previous result is cleared.
	 *
	 * @param newChecker The new file checker.
	 */
	public void setChecker(FileValidator newChecker) {
		this.checker = newChecker;

		if (newChecker == null) {
			clearResult();
		} else {
			checkFile(newChecker);
		}
	}

	/** 
	 * Check, and report the result of checking, the specified target file.
	 * 
	 * The results of the check are saved in an attribute of this object, and the target is flagged in the display
	 * if the check indicates errors.
	 *
	 * @param checker The object to be used to check the target file.
	 */
	protected void checkFile(FileValidator checker) {
		// Get current path
		File f = getFile();

		// Recheck the file
		result = f == null ? null : checker.checkFile(f);

		// Update display to show results of check.
		updateAlert();

	}

	/** 
	 * Clear the result of the file check/validation.
	 */
	protected void clearResult() {
		result = null;
		updateAlert();
	}

	/** 
	 * Get the result of the most recent file check/validation, if any.
	 *
	 * @return The result of the most recent file check/validation.
	 */
	public FileCheckReport getResult() {
		return result;
	}

	/**
	 * Show a file-related alert based on the specified result.
	 * 
	 * @param alert Contains the details of the alert.
	 */
	public void showAlert(ValidationMessage alert) {
		alertLabel.setIcon(IconLoader.loadIcon("alert_16.png", "alert_dark_mode_16.png"));
		alertLabel.setText(alert.getText());
		alertLabel.setVisible(true);
		// Only FILE errors turn the text red; warnings show the alert with the normal color.
		if (isError(alert)) {
			// Show input in red for emphasis.
			pathField.getTextField().setForeground(Color.RED);
		} else {
			// Restore normal text color
			pathField.getTextField().setForeground(null);
		}

	}

	protected boolean isError(ValidationMessage alert) {
		return ((alert != null) && (alert.getCategory() == MessageCategory.FILE)
			&& (alert.getSeverity() == MessageSeverity.ERROR));
	}

	/**
	 * Hide the file-related alert.
	 */
	public void hideAlert() {
		// Restore normal text color
		pathField.getTextField().setForeground(null);

		// Hide alert area
		alertLabel.setVisible(false);
	}

	/**
	 * Get the users's selected file, if any.
	 * 
	 * @return File selected by user, or <code>null</code> if none selected.
	 */
	public File getFile() {
		// The path may be a file URI or a plain path. Anything that is not a parseable file URI,
		// or whose conversion fails, falls back to new File(path).
		String path = getPath();
		if ((path == null) || path.isEmpty()) {
			return null;
		}
		try {
			URI uri = new URI(path);
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				Path filePath = Paths.get(uri);
				if (filePath != null) {
					return filePath.toFile();
				}
			}
		} catch (Exception e) {
			/* Ignore */
		}
		return new File(getPath());
	}
}
