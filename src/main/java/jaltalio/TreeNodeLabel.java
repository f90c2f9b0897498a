/*
 * Label for one diff item in a tree, showing its audit status icon and a tooltip that tells
 * whether the item has audit data, a review tag, both or neither. Any non-empty audit comment is
 * added to the tooltip as HTML, with the text escaped and line breaks turned into breaks.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * Keeps the tree and the renderer that created it, next to the item whose audit state it shows.
 */
class TreeNodeLabel extends JLabel
{
   private final JTree tree;
   private final DiffItem node;
   final ResultNodeRenderer owner;

   public TreeNodeLabel(final ResultNodeRenderer treeOwner, final JTree tree, final DiffItem node)
   {
      super();
      owner = treeOwner;

      this.tree = tree;
      this.node = node;

      setLayout(new BorderLayout());

      // The icon and tooltip are set once here; later audit changes need another updateTooltip
      // call.
      updateTooltip();
   }

   public void updateTooltip()
   {
      // With no item, both icon and tooltip keep their previous values.
      if (node == null)
         return;

      // update the label icon as well
      String toolTip = null;
      Icon icon = null;

      // The icon is always taken from the audit status, whatever the tooltip branches decide.
      icon = AuditStatusIcons.iconFor(node);

      boolean audited = AuditUtils.hasAuditInfo(node);
      boolean tagged = AuditUtils.isTagged(node);
      // Audit data with a tag gives the combined text, data alone or a tag alone gives their own
      // text, and neither gives no tooltip.
      if (audited)
      {
         if (tagged)
            toolTip = LocalizedMessages.translateGlobal(MessageKey.auditing_icon_tooltip_reviewed_and_data);
         else
            toolTip = LocalizedMessages.translateGlobal(MessageKey.auditing_icon_tooltip_data);
      }
      else if (tagged)
      {
         toolTip = LocalizedMessages.translateGlobal(MessageKey.auditing_icon_tooltip_reviewed);
      }

      // The comment comes from the audit manager's entry, not from the flags checked above.
      AuditEntry entry = AuditManager.getInstance().getAudit(node);
      if (entry != null)
      {
         String text = entry.getComment();

         // Null or empty comments leave the status-only tooltip unchanged.
         if ((text != null) && !text.isEmpty())
         {
            // Escaping comes before inserting the breaks, so the added break tags stay markup
            // while any markup in the comment shows as text.
            String cleaned = TextUtil.escapeHtml(text).replace("\n", "<br/>");
            StringBuilder comments = new StringBuilder();

            comments.append("<html>").append(toolTip);
            comments.append("<br/>");
            comments.append(LocalizedMessages.translateGlobal(MessageKey.auditing_panel_comments_label));
            comments.append(" ");
            comments.append(cleaned);
            comments.append("</html>");
            toolTip = comments.toString();
         }
      }

      setToolTipText(toolTip);
      setIcon(icon);

      // Invalidate and repaint so the new icon and tooltip are laid out and painted.
      invalidate();
      repaint();
   }

}
