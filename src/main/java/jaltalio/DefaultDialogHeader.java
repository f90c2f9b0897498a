/*
 * Lays out a dialog header with a bold title on top, an optional leading icon beside read-only
 * detail text beneath it, and an optional trailing icon at the right edge. The setters replace
 * content in place. Both icon setters hide their label when given null, so BorderLayout leaves no
 * gap for it. The constructor calls them with nulls so the header starts with no icons and no
 * detail text.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Dialog header containing the following header items: [large header label] [icon]
 * [name/phrase label] [trailing icon]
 * 
 */
@SuppressWarnings("serial")
public class DefaultDialogHeader extends DialogHeader {
	
	protected final JLabel headerLabel = new JLabel();
	protected final JLabel iconLabel = new JLabel();
	protected final JLabel trailingIconLabel = new JLabel();
	protected final JTextPane detailPane = new JTextPane();

	public DefaultDialogHeader() {
		setLayout(new BorderLayout(4, 4));
		
		JPanel labelPanel = new JPanel(new BorderLayout(4, 4));
		labelPanel.setOpaque(false);
		JPanel iconAndLabelPanel = new JPanel(new BorderLayout(4, 4));
		iconAndLabelPanel.setOpaque(false);
		iconAndLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		iconAndLabelPanel.add(iconLabel, BorderLayout.WEST);
		iconAndLabelPanel.add(detailPane, BorderLayout.CENTER);
		labelPanel.add(headerLabel, BorderLayout.NORTH);
		labelPanel.add(iconAndLabelPanel, BorderLayout.CENTER);
		
		add(labelPanel, BorderLayout.CENTER);
		add(trailingIconLabel, BorderLayout.EAST);
		
		Labels.addStyle(headerLabel, Font.BOLD);
		// Non-opaque so the theme background set by DialogHeader shows through behind the text.
		detailPane.setOpaque(false);
		detailPane.setEditable(false);
		// Ensure that keyboard undo/redo work in the detail pane
		UndoRedoManager.forComponent(detailPane);
		// The pane is read-only but its text can still be selected, so it shows a text cursor
		// rather than the default arrow.
		detailPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		
		setDetail(null, null);
		setTrailingIcon((Icon) null);
	}

	/* (non-Javadoc)
	 * @see jaltalio.DialogHeader#setHeader(java.lang.String)
	 */
	@Override
	public void setHeader(String header) {
		headerLabel.setText(header);
	}

	/* (non-Javadoc)
	 * @see jaltalio.DialogHeader#setDetail(javax.swing.Icon, java.lang.String)
	 */
	@Override
	public void setDetail(Icon leadingIcon, String detail) {
		iconLabel.setIcon(leadingIcon);
		iconLabel.setVisible(leadingIcon != null);

		detailPane.setText(detail);
		// Resets the pane's size so the next layout measures it from the new text rather than from
		// the old bounds.
		detailPane.setSize(0, 0);
	}
	
	/* (non-Javadoc)
	 * @see jaltalio.DialogHeader#setTrailingIcon(javax.swing.Icon)
	 */
	@Override
	public void setTrailingIcon(Icon trailingIcon) {
		trailingIconLabel.setIcon(trailingIcon);
		trailingIconLabel.setVisible(trailingIcon != null);
	}
	
}
