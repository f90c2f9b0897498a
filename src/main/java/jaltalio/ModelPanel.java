/*
 * Base for panels in which the user enters a model file path for one diff side. Each panel has an
 * editor, a non-floating toolbar and a message label that starts hidden. When a validator is set,
 * it runs again every time change listeners are notified. Its result goes through
 * refreshValidation: a message appears on the label, and a file error also colours the editor
 * text. The last opened directory is stored per side in settings, with the sample models directory
 * and then the user home directory as fallbacks.
 */
package jaltalio;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ModelPanel {
	private static final Logger log = LoggerFactory.getLogger(ModelPanel.class);

	protected final EditorPanel editor;
	protected final JToolBar toolBar;
	protected final JLabel label;
	protected final DiffSide flavor;
	protected ModelValidator validator = null;
	protected ValidationResult result = null;
	protected final Set documentListeners = new HashSet();
	protected final Set changeListeners = new HashSet();
	boolean updating = false;

	/**
	 * This initializer runs before the constructor body, so the listener already exists when the
	 * constructor registers it on the document.
	 */
	protected DocumentListener docListener = new DocumentChangeListener2(this);

	public ModelPanel(DiffSide flavor) {
		this(flavor, null);
	}

	public ModelPanel(DiffSide flavor, String title) {
		this.flavor = flavor;

		// createEditor can be overridden. Because it is called during construction, an override
		// runs before the subclass's own field initializers.
		editor = createEditor(title);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// Attaches undo and redo support to the editor's text component.
		UndoRedoManager.forComponent(editor.getTextComponent());

		editor.getDocument().addDocumentListener(docListener);

		label = new JLabel();
		label.setVisible(false);
	}

	/**
	 * For a side with no matching property, the warning is logged and nothing is stored.
	 */
	public static void setLastOpenDirectory(DiffSide flavor, String path) {
		LastDirectoryProperty p = getLastOpenProperty(flavor);
		if (p != null) {
			p.set(path);
		}
		else {
			log.warn("Unable to set last open directory for model flavor: " + flavor);
		}
	}

	protected static String getLastOpenDirectory(DiffSide flavor) {
		LastDirectoryProperty p = getLastOpenProperty(flavor);
		if (p != null) {
			String lastOpenDir = (String)p.get();
			if (lastOpenDir != null) {
				return lastOpenDir;
			}
		}

		log.warn("Last open directory property not set (" + flavor.toString() + ") - falling back on sample models directory");
		// An unset property leads to the sample models directory, but only when an install is
		// found and that directory is known.
		if (RegistryInstallSettings.isInstalled()) {
			File samplesDir = RegistryInstallSettings.getInstance().getSampleModelsDir();
			if (samplesDir != null) {
				return samplesDir.getAbsolutePath();			
			}
		}
		log.warn("Sample models directory cannot be located - falling back on user home directory");
		return new File(System.getProperty("user.home")).getAbsolutePath();
	}

	private static LastDirectoryProperty getLastOpenProperty(DiffSide flavor) {
		switch (flavor) {
		case Base: return SimDiffSettings.getInstance().lastOpenDirBase;
		case Left: return SimDiffSettings.getInstance().lastOpenDirTarget;
		case Right: return SimDiffSettings.getInstance().lastOpenDirContrib;
		case Output: return SimDiffSettings.getInstance().lastOpenDirOutput;
		default:
			log.error("Unexpected model flavor value: " + flavor);
			return null;
		}
	}

	/**
	 * Returns false if the listener was already registered, because the listeners are kept in a
	 * Set.
	 */
	public boolean addDocumentListener2(DocumentListener listener) {
		return documentListeners.add(listener);
	}

	/**
	 * The message is shown only when a result exists and has a message; otherwise the label is
	 * hidden.
	 */
	protected void refreshValidation() {
		if (result == null || result.getMessage() == null) {
			hideMessage();
		}
		else {
			showMessage(result.getMessage());
		}
	}

	protected String getEditorText() {
		return editor.getText();
	}

	public void setEditorText(String s)
	{
		editor.setText(s);
	}

	void fireChangeListeners() {
		notifyChangeListeners();
	}

	public EditorPanel getEditor() {
		return editor;
	}

	public JLabel getLabel() {
		return label;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	private void notifyChangeListeners() {
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator it = changeListeners.iterator(); it.hasNext();) {
			ChangeListener listener = (ChangeListener)it.next();
			listener.stateChanged(event);
		}

		// Change listeners run first, so they still see the previous validation result. Validation
		// is re-applied only after them.
		if (validator != null) applyValidation(validator);
	}

	public void setValidator(ModelValidator validator) {
		this.validator = validator;
		if (validator == null) {
			// Removing the validator also drops the old result and hides the label.
			clearResult();
		}
		else {
			applyValidation(validator);
		}
	}

	protected void applyValidation(ModelValidator validator) {
		ModelSource2 file = getModelFile();
		// An empty path gives no model file. The result is then null, so the label hides instead
		// of showing a file message.
		result = file == null ? null : validator.validate(file);
		refreshValidation();
	}

	protected void clearResult() {
		result = null;
		refreshValidation();
	}

	public ValidationResult getResult() {
		return result;
	}

	public void showMessage(ValidationMessage message) {
		label.setIcon(IconLoader.load("alert_16.png", "alert_dark_mode_16.png"));
		label.setText(message.getText());

		label.setVisible(true);

		// Only messages with the FILE category and ERROR severity recolour the editor text. All
		// other messages reset it.
		if (isFileError(message)) {
			boolean darkMode = DarkModeChecker.isDarkMode();
			editor.getTextComponent().setForeground(darkMode ? ThemeColors.darkErrorForeground : ThemeColors.errorForeground);
		}
		else {
			// A null foreground drops any earlier error colour, so the component goes back to its
			// default colour.
			editor.getTextComponent().setForeground(null);			
		}
	}

	protected boolean isFileError(ValidationMessage message) {
		return message != null && 
				message.getCategory() == MessageCategory.FILE && 
				message.getSeverity() == MessageSeverity.ERROR;
	}

	public void hideMessage() {
		editor.getTextComponent().setForeground(null);
		label.setVisible(false);
	}

	public DiffSide getFlavor() {
		return flavor;
	}

	public void setEnabled(boolean enabled) {
		editor.setEnabled(enabled);

		Component[] components = toolBar.getComponents();
		// Each toolbar component is enabled or disabled individually. The toolbar itself is not
		// changed.
		for (Component component : components) {
			component.setEnabled(enabled);
		}
	}

	protected EditorPanel createEditor(String title) {
		return new EditorPanel(title);
	}

	public ModelSource2 getModelFile()
	{
		String path = getEditorText();
		return (path == null || path.isEmpty()) ? null : new ModelSource2(new File(getEditorText()));
	}

}
