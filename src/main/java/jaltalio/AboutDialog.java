package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple About dialog for the SimDiff application.
 * 
 */
public class AboutDialog extends JDialog {

	private static final Logger LOG = LoggerFactory.getLogger(AboutDialog.class);
	private final static Color LINK_COLOR = new Color(196, 22, 23);
	
	/**
	 * Creates a new About dialog
	 * 
	 * @param owner
	 *          window that owns this dialog
	 */
	public AboutDialog(Window owner) {
		// APPLICATION_MODAL blocks input to every other window of the application while this
		// dialog is open.
		super(owner,
				LocalizedMessages.formatGlobal(ComponentMessageKey.about_product, AppUtils.getVersion()),
				ModalityType.APPLICATION_MODAL);

		DialogDecorator.decorate(this);
		layoutContent();
		setResizable(false);
		// pack runs last so the window takes its size from the finished layered pane, whose
		// preferred size is the picture's.
		pack();
	}

	private void layoutContent() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createImagePane(), BorderLayout.CENTER);
	}

	private JLayeredPane createImagePane() {
		JLayeredPane layeredPane = new JLayeredPane();

		ImageIcon backgroundIcon = null;
		// Only a locale equal to Locale.JAPANESE, with language and no country, gets the Japanese
		// picture; any other locale, including ja_JP, uses the English one.
		if (LocalizedMessages.getInstance().getLocale().equals(Locale.JAPANESE)) {
			backgroundIcon = IconLoader.loadIcon("about_sd4_ja.png");
		} else {
			backgroundIcon = IconLoader.loadIcon("about_sd4_en.png");
		}

		JLabel backgroundLabel = new JLabel(backgroundIcon);
		backgroundLabel.setOpaque(true);
		backgroundLabel.setPreferredSize(
				new Dimension(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight()));
		// JLayeredPane has no layout manager, so each child needs explicit bounds; without them
		// the label would have zero size and not be painted.
		backgroundLabel.setBounds(0, 0, backgroundLabel.getPreferredSize().width, 
				backgroundLabel.getPreferredSize().height);

		JLabel versionLabel = new JLabel(LocalizedMessages.formatGlobal(
				MessageKey.about_dlg_version, SimMerge.getVersion()));
		versionLabel.setOpaque(false);
		Labels.setStyleAndSize(versionLabel, Font.BOLD, 14.0F);
		versionLabel.setForeground(Color.WHITE);

		// Starts as an empty label so grid row 1 still holds a component when no log file is
		// known; in that case the warning below is logged instead.
		JLabel openLogFileLabel = new JLabel();
		final File logFileUrl = SimMerge.getLogFile();
		if (logFileUrl == null) {
			LOG.warn("Unable to form log file URL - log file path is null");
		} else {
			openLogFileLabel = new JLabel(LocalizedMessages.translateGlobal(
					MessageKey.btn_open_logfile));
			Labels.setStyleAndSize(openLogFileLabel, Font.BOLD, 
					LocalizedMessages.getInstance().getLocale() == Locale.JAPANESE ? 10.0F : 11.0F);

			openLogFileLabel.setForeground(LINK_COLOR);
			UiUtils.setLinkBehavior(openLogFileLabel, FileUtil.normalize(logFileUrl).toURI());
		}

		JLabel copyrightLabel = new JLabel(LocalizedMessages.formatGlobal(
				MessageKey.about_dlg_copyright, Calendar.getInstance().get(Calendar.YEAR)));
		copyrightLabel.setOpaque(false);
		Labels.setStyleAndSize(copyrightLabel, Font.BOLD, 
				LocalizedMessages.getInstance().getLocale() == Locale.JAPANESE ? 10.0F : 9.0F);
		copyrightLabel.setForeground(Color.WHITE);
		// A malformed overview address only logs an error; the label is still shown, just without
		// link behaviour.
		try {
			UiUtils.setLinkBehavior(copyrightLabel, 
					new URI(LocalizedMessages.translateGlobal(MessageKey.url_simmerge_overview)));
		} catch (URISyntaxException e1) {
			LOG.error("Unable to construct hyperlink", e1);
		}

		JPanel textPane = new JPanel(new GridBagLayout());
		textPane.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;

		gbc.gridx = 0;
		gbc.gridy = 0;
		textPane.add(versionLabel, gbc);
		gbc.gridy = 1;
		gbc.insets.top = 5;
		textPane.add(openLogFileLabel, gbc);
		gbc.gridy = 2;
		gbc.insets.top = 10;
		textPane.add(copyrightLabel, gbc);

		// The panel is placed at the fixed point (36, 141) on the picture, sized from its
		// preferred size once all three labels are in.
		textPane.setBounds(36, 141, textPane.getPreferredSize().width, 
				textPane.getPreferredSize().height);

		// The picture goes on layer 0 and the text on layer 1; higher layers paint on top, so
		// swapping them would hide the text.
		int paneIndex = 0;
		layeredPane.add(backgroundLabel, Integer.valueOf(paneIndex++));
		layeredPane.add(textPane, Integer.valueOf(paneIndex++));
		try {
			UiUtils.setLinkBehavior(layeredPane, new URI(LocalizedMessages.translateGlobal(MessageKey.url_simmerge_overview)));
		} catch (URISyntaxException e) {
			LOG.error("Unable to construct hyperlink", e);
		}

		// Without this the pane, having no layout manager, reports no useful preferred size and
		// pack would shrink the dialog.
		layeredPane.setPreferredSize(backgroundLabel.getPreferredSize());
		return layeredPane;
	}
}
