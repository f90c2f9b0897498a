package jaltalio;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;

/**
 *  Dialog window that lets a caller show HTML content in an
 *  embedded editor control.
 */
@SuppressWarnings("serial")
public class HelpDialog extends JDialog {

	/** Text panel used for rendering HTML content */
	private final JTextPane htmlPane = new JTextPane();
	
	/**
	 * Constructs a HTML dialog that is modal to the specified owner window.
	 * 
	 * @param owner     the associated owner window
	 */
	public HelpDialog(Window owner) {
		// Uses "SimDiff" as the title when none is given.
		this(owner, "SimDiff"); //$NON-NLS-1$
	}

	/**
	 * Constructs a HTML dialog that is modal to the specified owner window and has
	 * the specified title.
	 * 
	 * @param owner     the associated owner window
	 * @param title     the title of the dialog
	 */
	public HelpDialog(Window owner, String title) {
		// While shown, the dialog blocks input to every other window of the application.
		super(owner, title, ModalityType.APPLICATION_MODAL);

		DialogDecorator.decorate(this);
		setIconImages(IconLoader.appIcons());

		htmlPane.setEditable(false);
		// The content type is set before any text, so setContent parses its input as HTML.
		htmlPane.setContentType("text/html;charset=utf-8"); //$NON-NLS-1$
		((DefaultCaret) htmlPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		UndoRedoManager.forComponent(htmlPane);

		JScrollPane scrollPane = new JScrollPane(htmlPane);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// The preferred size gives pack a starting size for the dialog.
		scrollPane.setPreferredSize(new Dimension(300, 200));
		getContentPane().add(scrollPane);

		pack();
	}

	/**
	 * Sets the current HTML content in the control
	 * 
	 * @param text    text to load into the UI
	 */
	public void setContent(String text) {
		htmlPane.setText(text);
	}
}
