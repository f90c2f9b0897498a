/*
 * Draws DiffItem rows as a single panel that is used again for every row, with the node icon in
 * the center and the change bar on the east side. Other values get a blank label sized by
 * ChangeIcons.getIconSize. Because the same components come back on every call, each call resets
 * the tooltip and both icons so that nothing carries over from the row drawn before.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TreeNodeRenderer implements TreeCellRenderer
{
	private final JPanel panel;
	private final JLabel statusLabel;
	private final JLabel fallbackLabel;
	private final JLabel changeLabel;
	private final boolean hideStatusIcon;
	private final int rowHeight;

	public TreeNodeRenderer(boolean hideStatusIcon)
	{
		panel = new JPanel(new BorderLayout());
		// These 1x1 icons are only starting values, and each DiffItem render replaces them.
		statusLabel = new JLabel(new IconComposer(1, 1));
		fallbackLabel = new JLabel(new IconComposer(ChangeIcons.getIconSize()));
		changeLabel = new JLabel(new IconComposer(1, 1));

		this.hideStatusIcon = hideStatusIcon;

		panel.setBackground(UIManager.getColor("Tree.textBackground"));
		panel.add(statusLabel, BorderLayout.CENTER);
		panel.add(changeLabel, BorderLayout.EAST);

		// Rows are one text line high, taken from the status label's font.
		rowHeight = statusLabel.getFontMetrics(statusLabel.getFont()).getHeight();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (value instanceof DiffItem)
		{
			DiffItem item = (DiffItem) value;

			MergeAction ma = item.getMergeAction();
			// Null is kept unless an undoable action has a result, and it clears the previous
			// row's tooltip.
			String tooltip = null;
			if (ma != null && ma.isUndoable())
			{
				ExecutionResult res = ma.getResult();
				if (res != null)
				{
					switch (res.getStatus())
					{
						case EXECUTED_OK:
							tooltip = LocalizedMessages.translateGlobal(MessageKey.sbstree_ma_tooltip_ok);
							break;

						case EXECUTED_WITH_WARN:
							tooltip = LocalizedMessages.translateGlobal(MessageKey.sbstree_ma_tooltip_warn);
							break;

						case EXECUTED_WITH_ERROR:
							tooltip = LocalizedMessages.translateGlobal(MessageKey.sbstree_ma_tooltip_error);
							break;
					}
				}
			}
			statusLabel.setToolTipText(tooltip);

			// When this is true, the status label is left without an icon. It needs a merge
			// action, an unchanged source, an unresolved item, and status icons that are not
			// hidden.
			boolean showMergeStatus = !hideStatusIcon && ma != null && MergeUtils.isSourceUnchanged(item) && !item.isResolved();
			Icon nodeIcon = showMergeStatus ? null : ChangeIcons.getNodeIcon(item);

			statusLabel.setIcon(nodeIcon);
			changeLabel.setIcon(ChangeIcons.getChangeBarIcon(item));

			// The panel stretches to the visible tree width, so the bar sits at the right edge.
			int width = tree.getVisibleRect().width;
			panel.setPreferredSize(new Dimension(width, rowHeight));
			return panel;
		}

		return fallbackLabel;
	}
}
