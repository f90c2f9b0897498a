/*
 * Builds the header row for one reviewer node in a node list. The row holds a non-focusable check
 * box with the node's reviewed state, an icon label for the node, and glue that pushes both to the
 * left. The reviewed state is read once from the review store reached through the owning list's
 * owner. The node's comment is used as a tooltip.
 */
package jaltalio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class NodeHeaderPanel extends JPanel {

	private final Reviewer node;
	private ReviewedBox checkBox;
	private JLabel iconLabel;

	final NodeListPanel owner;

	public NodeHeaderPanel(final NodeListPanel owner, final Reviewer node) {
		this.owner = owner;

		setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
		this.node = node;
		this.checkBox = new ReviewedBox();
		// The reviewed state is read once here, and nothing in this class updates it afterwards.
		this.checkBox.setReviewed(this.owner.owner.reviewStore.isReviewed(this.node));
		this.checkBox.setOpaque(false);
		this.checkBox.setFocusable(false);
		final int insetX = 5;
		this.checkBox.setBorder(BorderFactory.createEmptyBorder(0, insetX, 0, insetX));

		this.iconLabel = new JLabel();
		this.iconLabel.setBorder(BorderFactory.createEmptyBorder());
		// The icon label gets the node's comment as its tooltip unchanged, even when the comment
		// is empty.
		this.iconLabel.setIcon(new TabLabelIcon(node, 16));
		this.iconLabel.setToolTipText(node.getComment());
		setLayout(new GridBagLayout());

		// The panel's own tooltip is set only for a non-empty comment. Otherwise null is passed,
		// which leaves the panel without a tooltip.
		String tooltip = null;
		if (this.node.getComment() != null && !this.node.getComment().isEmpty()) {
			tooltip = this.node.getComment();
		}
		setToolTipText(tooltip);
		
		Color backgroundColor = this.node.getColorInfo().toColor();
		// The label's foreground is chosen to contrast with the node's color so that its text
		// stays readable.
		this.iconLabel.setForeground(AuditUtils.contrastColor(backgroundColor));
    
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			add(this.checkBox, gbc);
		}
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			add(this.iconLabel, gbc);
		}
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0d;
			add(Box.createHorizontalGlue(), gbc);
		}
	}

}
