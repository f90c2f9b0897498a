/*
 * An action that opens an application-modal dialog, owned by the panel's window, that shows the
 * filter help diagram at its natural size, centred on its owner.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/* package */class FilterHelpAction extends AbstractAction {
	final FilterEditorPanel owner;

	FilterHelpAction(FilterEditorPanel owner, String title, Icon helpIcon) {
		super(title, helpIcon);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JDialog helpDialog = new JDialog(SwingUtilities.getWindowAncestor(owner), LocalizedMessages.translateGlobal(MessageKey.title_filter_editor_help),
				Dialog.ModalityType.APPLICATION_MODAL);

		DialogDecorator.decorate(helpDialog);
		helpDialog.setIconImage(IconLoader.loadIcon("help_16.png", "help_dark_mode_16.png").getImage());

		FilterHelpCanvas canvas = new FilterHelpCanvas(this);

		helpDialog.getContentPane().setLayout(new BorderLayout());
		helpDialog.getContentPane().add(canvas, BorderLayout.CENTER);
		helpDialog.setResizable(false);
		// Packed after resizing is turned off, so the dialog fits the canvas, whose preferred size
		// is the image size.
		helpDialog.pack();

		UiUtils.centerOnOwner(helpDialog);

		// The dialog is application-modal, so this call blocks until the dialog is closed.
		helpDialog.setVisible(true);
	}
}
