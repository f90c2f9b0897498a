/*
 * Turns a table cell into an ellipsis button whose clicks go to this editor's actionPerformed,
 * which subclasses supply. The check box passed to the superclass only satisfies its constructor,
 * because the button replaces editorComponent.
 */
package jaltalio;

import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

abstract class ViewDetailsCellEditor extends DefaultCellEditor implements ActionListener {
    final AttributePanel controller;

    public ViewDetailsCellEditor(AttributePanel theController) {
        super(new JCheckBox());
        this.controller = theController;
        JButton editButton = AttributePanel.createEllipsisButton();
        editButton.addActionListener(this);
        editButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_view_details));
        editorComponent = editButton;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }
}
