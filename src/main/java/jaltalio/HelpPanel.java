package jaltalio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Content of the audit panel's help dialog: what the audit status icons and the fields mean.
 */
class HelpPanel extends JPanel {


	HelpPanel(AuditPanel owner) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel rows = new JPanel(new GridBagLayout());
		addRow(rows, AuditStatusIcons.getCheckmarkIcon(), MessageKey.auditing_icon_tooltip_reviewed);
		addRow(rows, AuditStatusIcons.getNoteIcon(), MessageKey.auditing_icon_tooltip_data);
		addRow(rows, AuditStatusIcons.getCombinedIcon(), MessageKey.auditing_icon_tooltip_reviewed_and_data);
		// A row without an icon still gets an empty first cell, so all texts line up in the second
		// column.
		addRow(rows, null, MessageKey.auditing_panel_reviewed_tooltip);
		addRow(rows, null, MessageKey.auditing_panel_tags_tooltip);
		addRow(rows, null, MessageKey.auditing_panel_comments_tooltip);
		addRow(rows, null, MessageKey.auditing_panel_user_tooltip);
		addRow(rows, null, MessageKey.auditing_panel_timestamp_tooltip);
		add(rows, BorderLayout.CENTER);

		JButton close = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.close));
		// The window is looked up when the button is pressed, so the panel closes whatever window
		// holds it.
		close.addActionListener(e -> {
			Window window = SwingUtilities.getWindowAncestor(this);
			// Pressed before the panel is in a window, the button does nothing.
			if (window != null) {
				window.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		add(buttons, BorderLayout.SOUTH);
	}

	private static void addRow(JPanel rows, Icon icon, MessageKey text) {
		GridBagConstraints c = new GridBagConstraints();
		// Each row has two cells; REMAINDER on the text cell ends the row, so rows stack in the
		// order added.
		c.anchor = GridBagConstraints.LINE_START;
		// The larger right inset keeps space between the icon and the text.
		c.insets = new Insets(2, 2, 2, 8);
		rows.add(new JLabel(icon), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		rows.add(new JLabel(LocalizedMessages.translateGlobal(text)), c);
	}
}
