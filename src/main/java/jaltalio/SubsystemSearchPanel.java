/*
 * Adds a read-only subsystem field beside a file path, so the panel yields a ModelSource2 built
 * from the model file and subsystem text. createEditor builds the field, its select and clear
 * buttons, and its document listeners. Text setters pass through setNameAndText, applyText and
 * clearField. Validation results enable the select button later on the event thread, and subsystem
 * messages turn the field red.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SubsystemSearchPanel extends FileSelectPane {

    static final Logger logger = LoggerFactory.getLogger(SubsystemSearchPanel.class);
    private static final Icon deleteIcon = IconLoader.loadIcon("gray_delete_16.png", "gray_delete_dark_mode_16.png");
    protected JButton selectButton;
    protected JButton clearButton;
    protected HintTextField subsystemField;
    private SubsystemActions actions;
    boolean pending = false;
    String initialText = null;

    public SubsystemSearchPanel(DiffSide side){
        this(side, null);
    }

    public SubsystemSearchPanel(DiffSide side, String initialTxt){
        super(side, initialTxt);
    }
    
    @Override
	public void setEditorText(String s) {
		// Setting only the path passes a null subsystem, which clears the subsystem field.
		setNameAndText(s, null);
	}
    
    public void setNameAndText (String name, String text) {
    	super.setEditorText(name);
    	setSubsystemText(text);
    }

	/**
     * Refreshes validation and schedules a UI update with the validation result.
     */
    @Override
    protected void refreshValidation() {
        super.refreshValidation();

        // result comes from the superclass; if it is null or invalid, the select button is
        // disabled.
        boolean enable = (result != null) && result.isValid();
        updateLater(enable);
    }


    /**
     * Returns the subsystem field's current text, which getModelFile and swapPath use as the
     * subsystem value.
     */
    public String notifyChangeListeners() {
        return subsystemField.getText();
    }

    public void setSubsystemText(String txt) {
        // Blank or whitespace-only input, such as "  ", clears the field and hides the clear
        // button instead of storing spaces.
        if (txt != null && !txt.trim().isEmpty()) {
        	applyText(txt);
		} else {
			clearField();
		}
    }

    /**
     * Returns the model file and subsystem specified, or null
     * if no path has been specified by the user.
     */
	@Override
    public ModelSource2 getModelFile() {
        String modelFilePath = getEditorText();
        if (modelFilePath == null || modelFilePath.isEmpty()) {
            return null;
        } else {
        	// The subsystem text may be empty; only an empty path yields null.
        	return new ModelSource2(new File(modelFilePath), notifyChangeListeners());
        }
    }

    private void updateLater(final boolean state) {
        Runnable r = new SelectButtonUpdater(this, state);
        // Deferred with invokeLater because validation may finish off the event thread.
        SwingUtilities.invokeLater(r);
    }

    private void applyText(String txt) {
    	if (txt == null) {
			clearField();
		} else {
    		subsystemField.setText(txt);
		}
    }

    void setTextFromEntry(ModelElement entry) {
    	if (entry != null) {
			// Shows the display path of the subsystem resolved from the entry; a null entry clears
			// the field.
			applyText(ModelUtils.resolveSubsystem(entry, true).getDisplayPath());
    	} else {
			clearField();
		}
    }
    
    final void clearField() {
		// Hides the button directly as well as through ClearButtonListener, so it is hidden right
		// after this call.
		subsystemField.setText(null);
		clearButton.setVisible(false);
	}

    @Override
    public void showMessage(ValidationMessage message) {
        super.showMessage(message);
    	if (message.getCategory() == MessageCategory.SUBSYSTEM){
    		// Only subsystem-category messages recolour the field; the superclass handles showing
    		// the message.
    		subsystemField.setForeground(Color.RED);
    	}
    }

    @Override
    public void hideMessage() {
        super.hideMessage();
        // A null foreground makes the field fall back to its inherited colour, undoing the red.
        subsystemField.setForeground(null);
    }

	@Override
	protected EditorPanel createEditor(String title) {
		EditorPanel editor = super.createEditor(title);
		editor.setPreferredSize(new Dimension(0, 25));
		actions = new SubsystemActions(this);

		JPanel panel = editor.getContentPanel();
		panel.setLayout(new BorderLayout(5, 0));
		
		String emptyText = LocalizedMessages.translateGlobal(MessageKey.hint_subsystem_optional);
		subsystemField = new HintTextField(emptyText, false);
		// The field is read-only, so its text changes only through the setters and actions.
		subsystemField.setEditable(false);
		subsystemField.setOpaque(false);
		subsystemField.setDecorated(false);
		subsystemField.setBorder(null);
		panel.setPreferredSize(new Dimension(210, 0));
		// The superclass's docListener and the clear-button listener both react to subsystem text
		// changes.
		subsystemField.getDocument().addDocumentListener(docListener);
		subsystemField.getDocument().addDocumentListener(new ClearButtonListener(this));
		ToolTipManager.sharedInstance().registerComponent(subsystemField);

		panel.add(subsystemField, BorderLayout.CENTER);

		JToolBar tb2 = new JToolBar();
		tb2.setFloatable(false);
		tb2.setOpaque(false);

		// add selection button
		selectButton = new JButton(actions.selectAction);
		selectButton.setText(LocalizedMessages.translateGlobal(ComponentMessageKey.select));
		// Stays disabled until refreshValidation reports a valid result.
		selectButton.setEnabled(false);
		panel.add(selectButton, BorderLayout.EAST);
		
		tb2.addSeparator();
		clearButton = new JButton(actions.clearAction);
		clearButton.setIcon(deleteIcon);
		// Hidden until ClearButtonListener sees text in the field.
		clearButton.setVisible(false);
		clearButton.setOpaque(false);
		clearButton.setBackground(subsystemField.getBackground());
		tb2.add(clearButton);

		panel.add(tb2, BorderLayout.WEST);
		return editor;
	}

	@Override
	public void swapPath(FileSelectPane temp) {
		// Assumes the other pane is also a SubsystemSearchPanel. This pane's values are saved
		// before being overwritten so both sides can be exchanged.
		SubsystemSearchPanel that = (SubsystemSearchPanel) temp;		
		String tpath = this.getEditorText();
		String tname = this.notifyChangeListeners();
		this.setNameAndText(that.getEditorText(), that.notifyChangeListeners());
		that.setNameAndText(tpath, tname);
	}
}
