package jaltalio;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A path field that looks like one text field but can hold more components beside the text: the
 * frame ({@link #content}) carries the text field and an extra panel ({@link #panel}) on its right.
 * The title is shown as a hint while the field is empty.
 */
public class EditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The frame that looks like the text field.
	 */
	protected final JPanel content;

	/**
	 * Holds the components shown beside the text, such as toolbars and buttons.
	 */
	protected final JPanel panel;

	private final HintTextField textField;

	public EditorPanel() {
		this(null);
	}

	public EditorPanel(String title) {
		super(new BorderLayout());
		textField = new HintTextField(title);
		content = new JPanel(new BorderLayout());
		// The frame takes the text field's border and background, so the frame and the side panel
		// look like one field.
		content.setBorder(textField.getBorder());
		content.setBackground(textField.getBackground());
		// The field's own border becomes a 2-pixel padding, so only the frame's border is drawn.
		textField.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel = new JPanel(new BorderLayout());
		// Not opaque, so the frame's background shows behind the side components.
		panel.setOpaque(false);
		content.add(textField, BorderLayout.CENTER);
		content.add(panel, BorderLayout.EAST);
		add(content, BorderLayout.CENTER);
	}

	public JTextField getTextField() {
		return textField;
	}

	public JTextComponent getTextComponent() {
		return textField;
	}

	public JPanel getContentPanel() {
		// Gives the side panel for extra components, not the frame.
		return panel;
	}

	public Document getDocument() {
		return textField.getDocument();
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	/**
	 * Shows a file path, for instance one chosen or dropped.
	 */
	public void setFilePath(String path) {
		setText(path);
	}

	/**
	 * Shows typed or pasted path text, without surrounding white space.
	 */
	public void setPathText(String text) {
		// text must not be null.
		setText(text.trim());
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	/**
	 * Shows or hides the components beside the text.
	 */
	public void setToolBarShown(boolean shown) {
		panel.setVisible(shown);
	}

	/**
	 * Lets the path text be dragged out of the field.
	 */
	public void setDetachable(boolean detachable) {
		textField.setDragEnabled(detachable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Passed on to the text field, because disabling a container does not disable its
		// children.
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		// Set on both, since the text field covers most of the panel and shows its own tip.
		super.setToolTipText(text);
		textField.setToolTipText(text);
	}
}
