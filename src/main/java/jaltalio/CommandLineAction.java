package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Help > Command-line options: shows the command-line help in a dialog.
 */
class CommandLineAction implements ActionListener {

	final JMenuBar menuBar;

	CommandLineAction(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringWriter writer = new StringWriter();
		// Writes the help as HTML into memory, and the dialog shows that text.
		SimMerge.writeHtmlHelp(writer, null, null);
		HelpDialog dialog = new HelpDialog(SwingUtilities.getWindowAncestor(menuBar),
				LocalizedMessages.translateGlobal(MessageKey.command_line_options_menu_title));
		dialog.setContent(writer.toString());
		// The size is set before centring, so the position is computed for the final size.
		dialog.setSize(640, 600);
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
	}
}
