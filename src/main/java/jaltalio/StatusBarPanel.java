/*
 * Builds a one-row status bar with GridBagLayout: a comparison clock and two free text labels
 * around glue, then a reviewed count when an audit license is present, then in merge mode two
 * groups of ok, warning and error counts, one for all merges and one for conflicts, and last a
 * linked vendor logo. Components go left to right in the order they are added, so moving an add
 * call moves the item. setStats stores a MergeStatistics and calls refresh, which rewrites every
 * count label; the text setters change the two free labels directly.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Control panel displays status of the current merge operation.  Such as how many
 * elements have been changed and the status of each.
 */
public class StatusBarPanel extends JPanel
{
	private static final Logger logger = LoggerFactory.getLogger(StatusBarPanel.class);

	/**
	 * Only its isMerge() answer is used, in the constructor and in refresh, to decide whether the
	 * merge and conflict count labels are built and filled.
	 */
	private final ModelListener settings;
	/**
	 * Read only in the constructor, to start the clock and both text labels hidden; showClock can
	 * later reveal the clock.
	 */
	private final boolean hidden;

	/**
	 * Fills vertically, so each vertical separator added with it spans the row height;
	 * labelConstraints keeps labels at the west of their cells. GridBagLayout copies constraints
	 * when a component is added, so one static instance can be reused.
	 */
	static final GridBagConstraints horizontalFillConstraints;
	static final GridBagConstraints labelConstraints;

	static
	{
		horizontalFillConstraints = new GridBagConstraints();
		horizontalFillConstraints.fill = GridBagConstraints.VERTICAL;
		labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.WEST;
	}

	private final JLabel leftValueLabel;
	private final JLabel rightValueLabel;

	private final JLabel clockLabel = new JLabel(IconLoader.getThemedIcon("clock_16.png", "clock_dark_mode_16.png"), SwingConstants.LEFT);

	/**
	 * Stays null unless AuditUtils.hasLicense() was true when the panel was built; refresh writes
	 * to it under the same check, so both calls must agree.
	 */
	private JLabel auditLabel;

	/**
	 * These eight labels stay null unless settings.isMerge() was true in the constructor; refresh
	 * fills them under the same check.
	 */
	private JLabel totalLabel;
	private JLabel okLabel;
	private JLabel warningLabel;
	private JLabel errorLabel;

	private JLabel conflictTotalLabel;
	private JLabel conflictOkLabel;
	private JLabel conflictWarningLabel;
	private JLabel conflictErrorLabel;

	/**
	 * Starts as a fresh MergeStatistics, so the constructor's refresh has counts to read before
	 * setStats is called.
	 */
	private MergeStatistics stats = new MergeStatistics();

	public StatusBarPanel(ModelListener settings, boolean hidden)
	{
		this.settings = settings;
		this.hidden = hidden;
		setBorder(BorderFactory.createLineBorder(UIManager.getColor("Separator.foreground")));
		setLayout(new GridBagLayout());

		// Width in pixels of the struts on each side of every separator.
		final int padding = 5;

		// show clock icon for comparison time
		clockLabel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.comparison_time));
		add(clockLabel, labelConstraints);
		clockLabel.setVisible(!hidden);
		
		// left value label
		leftValueLabel = new JLabel("", SwingConstants.LEFT);
		GridBagConstraints c = new GridBagConstraints();
		// The 4 px left inset keeps the text off the clock icon.
		c.insets = new Insets(0, 4, 0, 0);
		add(leftValueLabel, c);
		leftValueLabel.setVisible(!hidden);

		// add glue to push it to the left
		c = new GridBagConstraints();
		// gridy 0 keeps the glue in the single row; both glue cells have weightx 1.0 and every
		// other cell 0, so spare width is split evenly between them, e.g. 200 spare pixels give
		// each 100, placing the right label in the middle and pushing the later items to the right
		// edge.
		c.gridy = 0;
		c.weightx = 1.0;
		add(Box.createHorizontalGlue(), c);

		// right value label
		rightValueLabel = new JLabel("", SwingConstants.LEFT);
		c = new GridBagConstraints();
		c.insets = new Insets(0, 4, 0, 0);
		add(rightValueLabel, c);
		rightValueLabel.setVisible(!hidden);

		// add glue to push it to the right
		c = new GridBagConstraints();
		c.gridy = 0;
		c.weightx = 1.0;
		add(Box.createHorizontalGlue(), c);

		add(Box.createHorizontalStrut(padding), new GridBagConstraints());
		add(new JSeparator(JSeparator.VERTICAL), horizontalFillConstraints);
		add(Box.createHorizontalStrut(padding), new GridBagConstraints());
		
		// The audit count and its trailing separator exist only under a license.
		if(AuditUtils.hasLicense()) {
			auditLabel = new JLabel(AuditStatusIcons.getCheckmarkIcon(), SwingConstants.LEFT);
			add(auditLabel, labelConstraints);

			add(Box.createHorizontalStrut(padding), new GridBagConstraints());
			add(new JSeparator(JSeparator.VERTICAL), horizontalFillConstraints);
			add(Box.createHorizontalStrut(padding), new GridBagConstraints());
		}

		if (settings.isMerge())
		{
			// statistics of all merges
			totalLabel = new JLabel(IconLoader.getThemedIcon("mc_empty_16.png", "mc_empty_dark_mode_16.png"), SwingConstants.LEFT);
			add(totalLabel, labelConstraints);
			// The ok, warning and error icons are loaded once and shared by the all-merges and
			// conflict groups.
			final ImageIcon ok_icon = IconLoader.getThemedIcon("ma_ok_16.png", "ma_ok_dark_mode_16.png");
			final ImageIcon warn_icon = IconLoader.getThemedIcon("ma_warn_16.png", "ma_warn_dark_mode_16.png");
			final ImageIcon err_icon = IconLoader.getThemedIcon("ma_err_16.png", "ma_err_dark_mode_16.png");
			okLabel = new JLabel(ok_icon, SwingConstants.LEFT);
			add(okLabel, labelConstraints);
			warningLabel = new JLabel(warn_icon, SwingConstants.LEFT);
			add(warningLabel, labelConstraints);
			errorLabel = new JLabel(err_icon, SwingConstants.LEFT);
			add(errorLabel, labelConstraints);

			add(Box.createHorizontalStrut(padding), new GridBagConstraints());
			add(new JSeparator(JSeparator.VERTICAL), horizontalFillConstraints);
			add(Box.createHorizontalStrut(padding), new GridBagConstraints());

			// statistics of conflicts
			conflictTotalLabel = new JLabel(IconLoader.getThemedIcon("mc_empty_conflict_16.png", "mc_empty_conflict_dark_mode_16.png"), SwingConstants.LEFT);
			add(conflictTotalLabel, labelConstraints);
			conflictOkLabel = new JLabel(ok_icon, SwingConstants.LEFT);
			add(conflictOkLabel, labelConstraints);
			conflictWarningLabel = new JLabel(warn_icon, SwingConstants.LEFT);
			add(conflictWarningLabel, labelConstraints);
			conflictErrorLabel = new JLabel(err_icon, SwingConstants.LEFT);
			add(conflictErrorLabel, labelConstraints);

			add(Box.createHorizontalStrut(padding), new GridBagConstraints());
			add(new JSeparator(JSeparator.VERTICAL), horizontalFillConstraints);
			add(Box.createHorizontalStrut(padding), new GridBagConstraints());
		}

		// add the vendor logo at the end
		Image image = IconLoader.getIcon("ensoft_red_48x14.png").getImage();
		// Scaled to 48 by 14 pixels with smooth filtering.
		image = image.getScaledInstance(48, 14, Image.SCALE_SMOOTH);
		JLabel lick = new JLabel(new ImageIcon(image));
		try
		{
			UiUtils.setLinkBehavior(lick, new URI("https://www.product-vendor.example/"));
		}
		catch (URISyntaxException ex)
		{
			// A malformed URI is only logged; the logo is still added, without link behaviour.
			logger.error("Unable to construct hyperlink", ex);
		}
		add(lick, labelConstraints);
		// An 8 px strut keeps the logo off the right border.
		add(Box.createHorizontalStrut(8), new GridBagConstraints());

		// Fills the count labels from the initial statistics, so they show numbers before setStats
		// is called.
		refresh();

	}

	/**
	 * Set the statistics for currently active merges
	 * @param stats
	 */
	public void setStats(MergeStatistics stats)
	{
		// refresh reads stats whenever merge mode or the audit license is on, so null must not be
		// passed in those cases.
		this.stats = stats;
		refresh();
	}

	public void setRightTooltip(String text)
	{
		rightValueLabel.setToolTipText(text);
	}

	public void setLeftTooltip(String text)
	{
		leftValueLabel.setToolTipText(text);
	}

	public void setLeftText(String text)
	{
		leftValueLabel.setText(text);
	}

	public void showClock()
	{
		clockLabel.setVisible(true);
	}

	public void hideClock()
	{
		clockLabel.setVisible(false);
	}

	public void setRightText(String text)
	{
		rightValueLabel.setText(text);
	}

	public void refresh()
	{
		// One builder is reused for every label; setLength(0) clears it between labels so each
		// text starts empty.
		final StringBuilder sb = new StringBuilder();

		if (settings.isMerge())
		{
			// compute all merges values
			sb.append(stats.getOkCount() + stats.getWarningCount());
			sb.append('/');
			sb.append(stats.getTotalCount());
			sb.append(":");
			totalLabel.setText(sb.toString());
			styleLabel(totalLabel);

			sb.setLength(0);
			sb.append(stats.getOkCount());
			okLabel.setText(sb.toString());
			styleLabel(okLabel);

			sb.setLength(0);
			sb.append(stats.getWarningCount());
			warningLabel.setText(sb.toString());
			styleLabel(warningLabel);

			sb.setLength(0);
			sb.append(stats.getErrorCount());
			errorLabel.setText(sb.toString());
			styleLabel(errorLabel);

			// compute  conflict statistics
			sb.setLength(0);
			// Same form for conflicts, e.g. 2 ok, 0 warning and 3 conflicts in total gives "2/3:".
			sb.append(stats.getConflictOkCount() + stats.getConflictWarningCount());
			sb.append('/');
			sb.append(stats.getConflictTotalCount());
			sb.append(":");
			conflictTotalLabel.setText(sb.toString());
			styleLabel(conflictTotalLabel);

			sb.setLength(0);
			sb.append(stats.getConflictOkCount());
			conflictOkLabel.setText(sb.toString());
			styleLabel(conflictOkLabel);

			sb.setLength(0);
			sb.append(stats.getConflictWarningCount());
			conflictWarningLabel.setText(sb.toString());
			styleLabel(conflictWarningLabel);

			sb.setLength(0);
			sb.append(stats.getConflictErrorCount());
			conflictErrorLabel.setText(sb.toString());
			styleLabel(conflictErrorLabel);
		}

		// compute review statistics
		if(AuditUtils.hasLicense()) {
			final int reviewed = stats.getReviewedCount();
			// Changes and conflicts count together as reviewable, e.g. 4 reviewed out of 6 changes
			// and 2 conflicts reads "4/8", and the tooltip gets the same two numbers.
			final int total = stats.getReviewableChangeCount() + stats.getReviewableConflictCount();
			sb.setLength(0);
			sb.append(reviewed);
			sb.append("/");
			sb.append(total);
			auditLabel.setText(sb.toString());
			// Only the icon gap is set here; the audit label does not get the border that
			// styleLabel adds.
			auditLabel.setIconTextGap(2);
			auditLabel.setToolTipText(LocalizedMessages.formatGlobal(MessageKey.status_bar_auditing_tooltip, reviewed, total));
		}
	}

	private void styleLabel(JLabel label)
	{
		// A 2 px icon gap and 2 px side padding keep neighbouring count labels apart, since no
		// struts sit between them.
		label.setIconTextGap(2);
		label.setBorder(new EmptyBorder(0, 2, 0, 2));
	}
}
