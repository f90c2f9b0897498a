/*
 * Shows a modal dialog that reads a license text file and displays its first line in bold above
 * the rest. showDialog builds the dialog, loads the text, then blocks in setVisible until the
 * window closes and returns result2. The scroll listener and the two button listeners each receive
 * this dialog and, being in the same package, can reach acceptButton, accepted and result2.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
public class EulaDialog extends OkCancelDialog {

	private static final Logger logger = LoggerFactory.getLogger(EulaDialog.class);

	private final File eulaFile;
	private final JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private final JTextPane textPane = new JTextPane();

	private final JButton cancelButton = new JButton(
			LocalizedMessages.translateGlobal(ComponentMessageKey.cancel));
	final JButton acceptButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_accept_eula));

	/**
	 * Ends true only when loadEula both read the file and inserted its text; every load resets it
	 * to false first.
	 */
	boolean accepted = false;

	/**
	 * Returned by showDialog; stays CANCEL unless a listener replaces it before the window closes.
	 */
	EulaResult result2 = EulaResult.CANCEL;

	public EulaDialog(Window owner, File eulaFile) {
		super(owner, LocalizedMessages.translateGlobal(MessageKey.title_dlg_eula),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.eulaFile = eulaFile;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(600, 400));
		textPane.setEditable(false);
		textPane.setOpaque(false);
		textPane.setBorder(null);
		// Runs while the document is still empty, so the indents are set on the paragraph at
		// offset 0 before any text exists.
		applyIndents();
		UndoRedoManager.forComponent(textPane);
		scrollPane.setViewportView(textPane);
		JScrollBar bar = scrollPane.getVerticalScrollBar();
		bar.addAdjustmentListener(new EulaScrollListener(this, bar));
	}

	private void applyIndents() {
		StyledDocument doc = textPane.getStyledDocument();

		// left and right indent
		SimpleAttributeSet paraStyle = new SimpleAttributeSet();
		StyleConstants.setLeftIndent(paraStyle, 8.0f);
		StyleConstants.setRightIndent(paraStyle, 8.0f);

		// With replace set to false, these indents are merged into the existing paragraph
		// attributes instead of replacing them.
		doc.setParagraphAttributes(0, doc.getLength(), paraStyle, false);
	}

	@Override
	protected DialogHeader createHeader() {
		DialogHeader header = super.createHeader();

		header.setHeader(LocalizedMessages.translateGlobal(MessageKey.title_dlg_eula));
		header.setTrailingIcon(IconLoader.loadIcon("eula_32.png", "eula_dark_mode_32.png"));

		return header;
	}

	@Override
	protected JPanel createCenterPanel() {
		// create center component
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// label with subtitle
		String subTitle = "<html>" + "<p>"
				+ LocalizedMessages.translateGlobal(MessageKey.msg_dlg_eula_instructions) + "</p>"
				+ "</html>";
		JLabel label = new JLabel(subTitle);

		contentPanel.add(label, BorderLayout.NORTH);

		contentPanel.add(scrollPane, BorderLayout.CENTER);

		return contentPanel;
	}

	@Override
	protected Collection<JButton> createButtons() {
		// configure actions
		cancelButton.addActionListener(new EulaCancelListener(this));
		// Disabled here, and loadEula disables it again after every load; no code in this class
		// enables it.
		acceptButton.setEnabled(false);
		acceptButton.addActionListener(new EulaAcceptListener(this));

		// pack buttons
		return Arrays.asList(cancelButton, acceptButton);
	}

	public EulaResult showDialog() {
		// build comes first; loadEula then fills the text pane and may write an error detail into
		// the header.
		build();

		loadEula();

		setLocationRelativeTo(getOwner());

		setVisible(true); // blocks until window closed

		// Application modality means this line runs only after the window has closed, so result2
		// holds whatever the listeners set.
		return result2;
	}

	private void loadEula() {
		accepted = false;

		String df = null;
		try {
			df = FileUtil.readText(eulaFile);
			appendEulaText(df);
			// Reached only if reading and inserting both succeeded.
			accepted = true;
		} catch (FileNotFoundException e) {
			getHeader().setDetail(IconLoader.loadIcon("ma_err_16.png", "ma_err_dark_mode_16.png"),
					LocalizedMessages.translateGlobal(MessageKey.msg_err_eula_cannot_be_loaded));
			logger.error("EULA file not found", e);
		} catch (IOException e) {
			getHeader().setDetail(IconLoader.loadIcon("ma_err_16.png", "ma_err_dark_mode_16.png"),
					LocalizedMessages.translateGlobal(MessageKey.msg_err_eula_cannot_be_loaded));
			logger.error("Unable to load EULA", e);
		}

		// adjust viewport
		scrollPane.getViewport().setViewPosition(new Point(0, 0));
		// Runs after both success and failure, so each display starts scrolled to the top with
		// accept off.
		acceptButton.setEnabled(false);
	}

	private void appendEulaText(String text) {
		StyledDocument d = textPane.getStyledDocument();
		SimpleAttributeSet attributes = null;
		String header;
		String body;

		text = text.trim();

		// Splits at the first newline, and the body keeps that newline so it starts on its own
		// line. For 'Terms' + newline + 'Line one' the header is 'Terms' and the body is newline +
		// 'Line one'; text without a newline gives an empty header.
		int ix = text.indexOf('\n');
		if (ix >= 0) {
			header = text.substring(0, ix);
			body = text.substring(ix, text.length());
		} else {
			header = "";
			body = text;
		}

		// make header bold
		attributes = new SimpleAttributeSet();
		StyleConstants.setBold(attributes, true);
		// Header color follows the current theme; the body is inserted with null attributes, so it
		// carries no character attributes of its own.
		if (DarkModeChecker.isDarkMode()) {
			StyleConstants.setForeground(attributes, ThemeColors.darkForeground);
		} else {
			StyleConstants.setForeground(attributes, ThemeColors.lightForeground);
		}

		insertText(d, header, attributes);
		insertText(d, body, null);
	}

	private void insertText(StyledDocument d, String text, AttributeSet attributes) {
		try {
			// Inserting at the current length always appends, so the header and body land in call
			// order.
			d.insertString(d.getLength(), text, attributes);
		} catch (BadLocationException e) { // shall not occur
			logger.error("Proplem found while creating EULA contents. Cause: " + e.getMessage());
		}
	}

}
