/*
 * Builds the report options section: output format radios, a language combo, content check boxes,
 * the prune threshold, company name and logo inputs, and audit field boxes, each seeded from
 * SimDiffSettings in the constructor. Listener objects receive the panel itself and work through
 * its package-visible fields and its update and validate methods, which adjust dependent controls.
 * The validate methods store flags that callers read through the validity getters, then call
 * refreshPreview to report a change. buildOptions snapshots the controls into an Options object,
 * mapping the selected radio through toReportFormat.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel holding the report options. It keeps references to its controls so that they can
 * easily be interrogated.
 */
public class ReportOptionsPanel extends SectionPanel
{
	/**
	 * Used only by toReportFormat, to log the invalid format before throwing.
	 */
	private static final Logger log = LoggerFactory.getLogger(ReportOptionsPanel.class);

	private final JRadioButton htmlButton;
	private final JRadioButton xmlButton;
	private final JComboBox   languageCombo;
	final JCheckBox screenshotsCheck;
	final JCheckBox highlightChangesCheck;
	private final JCheckBox syncModelsCheck;
	private final JCheckBox containerContentsCheck;
	final JCheckBox pruneValuesCheck;
	final JTextField pruneThresholdField;
	private final JLabel pruneLabel;
	final JCheckBox companyNameCheck;
	private final JCheckBox companyLogoCheck;
	final JTextField logoPathField;
	final JTextField companyNameField;
	private final JLabel errorLabel;
	/**
	 * These three flags change only inside the validate methods, so they keep these starting
	 * values until the first validation runs.
	 */
	private boolean logoFileValid = false;
	private boolean thresholdValid = true;
	private boolean companyNameValid=false;
	private final JCheckBox auditDataCheck;
	private final JCheckBox groupByTagsCheck;
	private final JCheckBox highlightHtmlCheck;
	private final JCheckBox appliedFiltersCheck;
	private final JCheckBox reviewedCheck;
	private final JCheckBox tagsCheck;
	private final JCheckBox commentsCheck;
	private final JCheckBox userCheck;
	private final JCheckBox timestampCheck;
	private final JButton openFolderButton;
	/**
	 * Set through setListener; HtmlFormatListener calls setExtension on it, so it must be assigned
	 * before the HTML radio is clicked.
	 */
	ReportFilePanel fileSelector;
	
	public void setListener(ReportFilePanel listener) {
		this.fileSelector = listener;
	}
	
	public ReportOptionsPanel(HiliteChangesAction highlightAction) {
		super(LocalizedMessages.translateGlobal(MessageKey.report_options_group));
		this.getContentPanel().setLayout(new GridBagLayout());

		// Each radio gets its own listener; the ButtonGroup keeps at most one selected, and HTML
		// starts selected.
		htmlButton = new JRadioButton(OutputFormat.HTML.getName());
		htmlButton.addActionListener(new HtmlFormatListener(this));
		xmlButton = new JRadioButton(OutputFormat.XML.getName());
		xmlButton.addActionListener(new ExportXmlListener(this));
		ButtonGroup group = new ButtonGroup();
		group.add(htmlButton);
		group.add(xmlButton);
		htmlButton.setSelected(true);

		Language[] items = new Language[] { Language.English, Language.Japanese, Language.German };
		languageCombo = new JComboBox(items);
		languageCombo.setRenderer(new LanguageCellRenderer(this));
		String languageChoice = SimDiffSettings.getInstance().reportLanguage.getValue();
		Language language = Language.fromCode(languageChoice);
		// If the decoded language is a value that is not one of these three items, a non-editable
		// JComboBox keeps its current selection, the first item, English.
		languageCombo.setSelectedItem(language);
		
		// include screenshots
		screenshotsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_screenshots));
		screenshotsCheck.setSelected(SimDiffSettings.getInstance().htmlScreenshots.getValue());
		screenshotsCheck.addActionListener(new ToggleLabelListener(this));
		
		highlightChangesCheck = new JCheckBox(highlightAction.getName());
		// The selected state is read from the action only at this point.
		highlightChangesCheck.setSelected(highlightAction.isSelected());
		// Highlighting is usable only alongside screenshots, so it starts disabled when
		// screenshots are off.
		highlightChangesCheck.setEnabled(screenshotsCheck.isSelected());
		highlightChangesCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_hilite_changes));
		highlightChangesCheck.addActionListener(new UpdateListener3(this));
		
		// synchronize models if changed
		syncModelsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_sync_if_models_changed));
		syncModelsCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_sync_if_models_changed));
		syncModelsCheck.setSelected(SimDiffSettings.getInstance().syncBeforeReportGeneration.getValue());
		syncModelsCheck.addActionListener(new UpdateListener2(this));
		// Runs after the saved sync value is applied, so a selected screenshots box overrides that
		// value to checked and locks it.
		updateSyncModelsState();

		// include the contents of containers on the added and deleted sides
		containerContentsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_contents_of_added_deleted_containers));
		containerContentsCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_include_contents_of_added_deleted_containers));
		containerContentsCheck.setSelected(SimDiffSettings.getInstance().includeContentsOfAddedDeletedContainers.getValue());
		containerContentsCheck.addActionListener(new UpdateListener4(this));

		// prune long values
		pruneThresholdField = new JTextField("12345"); // sized for five digits
		// The placeholder text sizes the field; pinning its preferred size now keeps that width
		// after the real value replaces the text.
		pruneThresholdField.setPreferredSize(pruneThresholdField.getPreferredSize());
		pruneThresholdField.setText(String.valueOf(SimDiffSettings.getInstance().cutLongValuesThreshold.<Integer>getValue()));
		pruneThresholdField.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.report_prune_value_threshold_tooltip));
		// The listener is attached after the text is set, so the initial value raises no document
		// event and thresholdValid keeps its starting true.
		pruneThresholdField.getDocument().addDocumentListener(new DocumentPathAdapter(this));
		UndoRedoManager.forComponent(pruneThresholdField);
		
		pruneLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.report_prune_values_second_part));
		
		pruneValuesCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_prune_values_first_part));
		pruneValuesCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.report_prune_values_tooltip));
		pruneValuesCheck.setSelected(SimDiffSettings.getInstance().cutLongValuesInReport.getValue());
		pruneValuesCheck.addActionListener(new ToggleComboListener(this));
		// The threshold can be edited only while pruning is checked.
		pruneThresholdField.setEnabled(pruneValuesCheck.isSelected());
		
		// highlight diffs in HTML
		highlightHtmlCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_highlight_diff_in_html_report));
		highlightHtmlCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.report_option_highlight_diff_in_html_report_tooltip));
		highlightHtmlCheck.addActionListener(new UpdateListener5(this));
		// setSelected fires no ActionEvent, so attaching the listener before seeding the value
		// does not run it; the same holds for every check box here.
		highlightHtmlCheck.setSelected(SimDiffSettings.getInstance().highlightAttributeDiffInHtml.getValue());
		
		// company name
		companyNameField = new JTextField();
		UndoRedoManager.forComponent(companyNameField);
		
		// Attached before loadSavedValues fills the field at the end of the constructor, so the
		// saved text reaches this listener as an edit.
		companyNameField.getDocument().addDocumentListener(new DocumentChangeAdapter(this));
		companyNameCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_company_name));
		companyNameCheck.addActionListener(new EnableToggleListener(this));
		companyNameCheck.setSelected(SimDiffSettings.getInstance().includeCompanyNameInReport.getValue());
		companyNameField.setEnabled(companyNameCheck.isSelected());
		
		// company logo
		logoPathField = new JTextField();
		UndoRedoManager.forComponent(logoPathField);
		
		// As with the company name, the saved path set later arrives here as a document change.
		logoPathField.getDocument().addDocumentListener(new DocumentFilterAdapter(this));
		Icon folderIcon = IconLoader.loadThemedIcon("openFolder_16.png", "openFolder_dark_mode_16.png");
		openFolderButton = new JButton(folderIcon);
		openFolderButton.setPreferredSize(new Dimension(28, 22));
		
		openFolderButton.addActionListener(new BrowseFileListener(this));
		
		errorLabel = new JLabel();
		// Hidden until validateLogoFile finds a non-empty path that is not an existing file.
		errorLabel.setVisible(false);
		
		companyLogoCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_company_logo));
		companyLogoCheck.addActionListener(new RefreshListener(this));
		companyLogoCheck.setSelected(SimDiffSettings.getInstance().includeCompanyLogoInReport.getValue());
		// Applies the saved logo choice to the path field and the browse button.
		updateLogoControls();
		
		// audit data
		auditDataCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_audit_data));
		auditDataCheck.addActionListener(new ResetListener(this));
		auditDataCheck.setSelected(SimDiffSettings.getInstance().includeAuditData.getValue());
		
		// applied filters
		appliedFiltersCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_applied_filters));
		appliedFiltersCheck.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.report_option_include_applied_filters_tooltip));
		appliedFiltersCheck.addActionListener(new UpdateListener(this));
		appliedFiltersCheck.setSelected(SimDiffSettings.getInstance().includeAppliedFilters.getValue());
		
		// audit fields panel
		ActionListener auditListener = new ResetListener2(this);
		timestampCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.auditing_report_include_timestamp));
		timestampCheck.addActionListener(auditListener);
		timestampCheck.setSelected(SimDiffSettings.getInstance().includeAuditTimestamp.getValue());
		
		reviewedCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.auditing_report_include_reviewed));
		reviewedCheck.addActionListener(auditListener);
		reviewedCheck.setSelected(SimDiffSettings.getInstance().includeAuditReviewed.getValue());
		
		tagsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.auditing_report_include_tags));
		tagsCheck.addActionListener(auditListener);
		tagsCheck.setSelected(SimDiffSettings.getInstance().includeAuditTags.getValue());
		
		commentsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.auditing_report_include_comments));
		commentsCheck.addActionListener(auditListener);
		commentsCheck.setSelected(SimDiffSettings.getInstance().includeAuditComments.getValue());
		
		userCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.auditing_report_include_user));
		userCheck.addActionListener(auditListener);
		userCheck.setSelected(SimDiffSettings.getInstance().includeAuditUser.getValue());
	
		groupByTagsCheck = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.report_option_include_group_diffs_by_tags));
		groupByTagsCheck.addActionListener(new UpdateListener6(this));
		groupByTagsCheck.setSelected(SimDiffSettings.getInstance().groupDiffsByTags.getValue());

		// Runs only after every audit check box exists, since it reads all of them. If audit data
		// was saved as on but no field was saved as on, this call clears audit data.
		updateAuditControls();

		// now add the controls
		JPanel formatPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		formatPanel.add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.report_option_format)), c);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		formatPanel.add(htmlButton, c);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		formatPanel.add(xmlButton, c);
		
		c = new GridBagConstraints();
		// REMAINDER ends the row, so each control added this way takes a full row of its own in
		// the content panel.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(formatPanel,c);
		
		JPanel languagePanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		languagePanel.add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.report_language)), c);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,10,0,0);
		languagePanel.add(languageCombo, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(languagePanel,c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.insets = new Insets(10,0,0,0);
		getContentPanel().add(screenshotsCheck, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		// The left inset indents highlighting under the screenshots option it depends on.
		c.insets = new Insets(0,16,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(highlightChangesCheck, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(highlightHtmlCheck, c);

		JPanel pruneValuesPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		pruneValuesPanel.add(pruneValuesCheck, c);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		pruneValuesPanel.add(pruneThresholdField, c);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// The label after the threshold field ends the row and takes the spare width, keeping the
		// check box and field packed to the left.
		c.insets= new Insets(0,3,0,0);
		pruneValuesPanel.add(pruneLabel, c);
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(pruneValuesPanel, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(syncModelsCheck, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(containerContentsCheck, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.insets = new Insets(15,0,0,0);
		getContentPanel().add(companyNameCheck, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.insets = new Insets(0,20,0,0);
		getContentPanel().add(companyNameField, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(companyLogoCheck, c);
		
		// There is no REMAINDER here, so the path field shares a row with the browse button, which
		// ends it.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0,20,0,0);
		getContentPanel().add(logoPathField, c);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPanel().add(openFolderButton, c);
		
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.insets = new Insets(0, 20, 0, 0);
		getContentPanel().add(errorLabel, c);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The error label sits under the path field, and the glue closes that row.
		getContentPanel().add(Box.createGlue(), c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(appliedFiltersCheck, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.insets = new Insets(5, 0, 0, 0);
		getContentPanel().add(auditDataCheck, c);

		// Audit fields form a two-column grid: reviewed and user, tags and timestamp, then
		// comments alone. The 16-pixel left inset of the first column indents them under the audit
		// data box.
		JPanel auditPanel = new JPanel(new GridBagLayout());
		
		c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 16, 0, 0);
		auditPanel.add(reviewedCheck, c);
		
		c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0, 30, 0, 0);
		auditPanel.add(userCheck, c);
		
		c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0, 16, 0, 0);
		auditPanel.add(tagsCheck, c);
		
		c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets(0, 30, 0, 0);
		auditPanel.add(timestampCheck, c);
		
		c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(0, 16, 0, 0);
		auditPanel.add(commentsCheck, c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPanel().add(auditPanel, c);

		// Must stay last, because it sets text on fields whose document listeners are attached
		// above.
		loadSavedValues();
	}

	/**
	 * Only the two text fields are filled here; every check box was seeded where it was created.
	 */
	private void loadSavedValues() {
		companyNameField.setText(SimDiffSettings.getInstance().companyNameForReport.getValue());
		logoPathField.setText(SimDiffSettings.getInstance().companyLogoForReport.getValue());
	}

	/**
	 * The path field and browse button follow the logo check box's selection only.
	 */
	final void updateLogoControls() {
		logoPathField.setEnabled(companyLogoCheck.isSelected());
		openFolderButton.setEnabled(companyLogoCheck.isSelected());
	}

	/**
	 * The auto-clear runs only when the field boxes are currently enabled, which means audit data
	 * was already on; unticking the last field then turns audit data off. When audit data is just
	 * being turned on, the fields are still disabled, so they get enabled even if none is ticked.
	 * Group-by-tags is usable only when tags is both enabled and ticked.
	 */
	final void updateAuditControls() {
		if (auditDataCheck.isSelected() &&
				userCheck.isEnabled() &&
				!userCheck.isSelected() &&
				!timestampCheck.isSelected() &&
				!tagsCheck.isSelected() &&
				!commentsCheck.isSelected() &&
				!reviewedCheck.isSelected()) {
			auditDataCheck.setSelected(false);			
		}
		
		userCheck.setEnabled(auditDataCheck.isSelected());
		timestampCheck.setEnabled(auditDataCheck.isSelected());
		tagsCheck.setEnabled(auditDataCheck.isSelected());
		commentsCheck.setEnabled(auditDataCheck.isSelected());
		reviewedCheck.setEnabled(auditDataCheck.isSelected());
		groupByTagsCheck.setEnabled(tagsCheck.isEnabled() && tagsCheck.isSelected());
	}
	
	/**
	 * Any non-negative int parses as valid, zero included. '-5' fails the sign check, while 'abc',
	 * '' and values past Integer.MAX_VALUE such as '3000000000' throw NumberFormatException; all
	 * of these mark the threshold invalid.
	 */
	final void validateThreshold() {
		String s = pruneThresholdField.getText();

		thresholdValid = true;
		
		try {
			int v = Integer.parseInt(s);
			if (v < 0) {
				thresholdValid = false;
			}
		} catch (NullPointerException | NumberFormatException e) {
			thresholdValid = false;
		}

		// Null drops the explicit color so the field's default foreground returns; invalid text
		// turns red.
		pruneThresholdField.setForeground(thresholdValid ? null : Color.RED);
		refreshPreview();
	}
	
	final void validateLogoFile() {
		String s = logoPathField.getText();
		// An empty path skips file resolution and counts as invalid; a path that resolves to a
		// directory fails isFile and is invalid too.
		File file = s.length() > 0 ? FileUtils.resolveFile(new File(s)) : null;
		logoFileValid = (file!=null && file.isFile());
		
		String errorMessage = null;
		
		if (!logoFileValid)
		{
			errorMessage = LocalizedMessages.translateGlobal(MessageKey.msg_invalid_file);
		}

		// The error label shows only for non-empty invalid text, so clearing the field hides it
		// even though the flag stays false.
		if(!logoFileValid && !s.isEmpty() && errorMessage != null) {
			Icon errorIcon = IconLoader.loadIcon("ma_err_16.png");
			errorLabel.setIcon(errorIcon);
			errorLabel.setText(errorMessage);
			errorLabel.setVisible(true);
		} else {
			errorLabel.setVisible(false);
		}

		logoPathField.setForeground(logoFileValid ? null : Color.RED);
		refreshPreview();
	}

	final void validateCompanyName() {
		String s = companyNameField.getText();
		// Only null or empty text is invalid; a name made only of spaces counts as valid.
		companyNameValid = !(s==null || s.isEmpty());
		refreshPreview();
	}

	/**
	 * Like the other validity getters, returns the flag from the last validation rather than a
	 * fresh check of the path.
	 */
	public boolean isLogoFileValid() {
		return logoFileValid;
	}

	public boolean isCompanyLogoIncluded() {
		return companyLogoCheck.isSelected();
	}

	public boolean isCompanyNameValid() {
		return companyNameValid;
	}

	public boolean isCompanyNameIncluded() {
		return companyNameCheck.isSelected();
	}

	/**
	 * Returns null if neither radio is selected; toReportFormat turns that into an
	 * IllegalStateException.
	 */
	public OutputFormat getReportFormat()
	{
		if (htmlButton.isSelected())
		{
			return OutputFormat.HTML;
		}
		else if (xmlButton.isSelected())
		{
			return OutputFormat.XML;
		}
		
		return null;
	}

	/**
	 * Covers only the HTML-dependent controls; the format, language, sync, container, filter and
	 * audit controls are left as they are. Highlighting is enabled only if screenshots are also
	 * selected.
	 */
	public void setOptionsEnabled(boolean enabled) {
		screenshotsCheck.setEnabled(enabled);
		highlightChangesCheck.setEnabled(enabled && screenshotsCheck.isSelected());
		companyLogoCheck.setEnabled(enabled);
		companyNameCheck.setEnabled(enabled);
		pruneValuesCheck.setEnabled(enabled);
		highlightHtmlCheck.setEnabled(enabled);
		logoPathField.setEnabled(enabled);
		companyNameField.setEnabled(enabled);
		pruneThresholdField.setEnabled(enabled);
		pruneLabel.setEnabled(enabled);
		// always enable this, because it gets disabled
		// automatically when include screenshots is selected
		if (!enabled)
		{
			syncModelsCheck.setEnabled(true);
		}
	}
	
	/**
	 * Selecting a radio in code fires no ActionEvent, so the format listeners do not run and the
	 * file extension is not changed here; setOptionsEnabled is called directly instead. A null or
	 * any other format changes nothing.
	 */
	public void setReportFormat(OutputFormat format)
	{
		if (OutputFormat.HTML.equals(format))
		{
			htmlButton.setSelected(true);
			setOptionsEnabled(true);
		}
		else if (OutputFormat.XML.equals(format))
		{
			xmlButton.setSelected(true);
			setOptionsEnabled(false);
		}
	}
	
	/** 
	 * The Sync Before Report Generation option is forced to true & disabled when Include
	 * Screenshots is selected.
	 */
	protected void updateSyncModelsState() {
		// Unticking screenshots unlocks the sync box but leaves it ticked.
		if (screenshotsCheck.isSelected()) {
			syncModelsCheck.setSelected(true);
			syncModelsCheck.setEnabled(false);
		} else {
			syncModelsCheck.setEnabled(true);
		}
	}

	/**
	 * Tells the change listener that the options changed.
	 */
	void refreshPreview() {
		// The validate methods route through here to report edits.
		fireChanged();
	}

	/**
	 * Screenshots and highlighting need MATLAB R2006b or newer; each counts only while enabled,
	 * which it is only for HTML.
	 */
	public boolean requiresR2006b() {
		// && binds tighter than ||, so this reads as (screenshots enabled and ticked) or
		// (highlighting enabled and ticked). After setOptionsEnabled(false) both boxes are
		// disabled, so this returns false even when they are ticked.
		return screenshotsCheck.isEnabled() && screenshotsCheck.isSelected()
				|| highlightChangesCheck.isEnabled() && highlightChangesCheck.isSelected();
	}

	/**
	 * With false, turns off screenshots and highlighting, the options that need MATLAB R2006b.
	 */
	public void setUseR2006bFeatures(boolean use) {
		// With true, each box keeps its state. No listeners fire, so the highlighting box's
		// enabled state is not updated to match.
		screenshotsCheck.setSelected(use && screenshotsCheck.isSelected());
		highlightChangesCheck.setSelected(use && highlightChangesCheck.isSelected());
	}

	public boolean isScreenshotsIncluded() {
		return screenshotsCheck.isSelected();
	}

	public void setScreenshotsIncluded(boolean selected) {
		screenshotsCheck.setSelected(selected);
	}

	/**
	 * Builds an output options object from the current state of these options.
	 * 
	 * @return a new Options object
	 */
	public Options buildOptions()
	{
		// The screenshot format comes from the global setting and is read on every call.
		ScreenshotFormat screenshotFormat = SimMerge.getScreenshotFormatSetting();

		// Highlighting counts only while enabled, unlike screenshots, which are passed as ticked
		// even when disabled. The threshold goes in as raw text, and its validity is tracked
		// separately by isThresholdValid. toReportFormat throws if no format radio is selected.
		return new Options(toReportFormat(),
				screenshotsCheck.isSelected(),
				highlightChangesCheck.isEnabled() && highlightChangesCheck.isSelected(),
				syncModelsCheck.isSelected(),
				containerContentsCheck.isSelected(),
				companyNameCheck.isSelected(),
				companyNameField.getText(),
				companyLogoCheck.isSelected(),
				logoPathField.getText(),
				pruneValuesCheck.isSelected(),
				pruneThresholdField.getText(), auditDataCheck.isSelected(),
				highlightHtmlCheck.isSelected(),
				appliedFiltersCheck.isSelected(),
				reviewedCheck.isSelected(),
				tagsCheck.isSelected(),
				commentsCheck.isSelected(),
				userCheck.isSelected(),
				timestampCheck.isSelected(),
				groupByTagsCheck.isSelected(),
				(Language) languageCombo.getSelectedItem(),
				true,
				false,
				screenshotFormat, null);
	}
	
	private ReportFormat toReportFormat()
	{
		OutputFormat format = getReportFormat();
		// HTML maps to HTML_LEGACY; HTML_PEER_REVIEW and M are never produced here.
		if (OutputFormat.HTML.equals(format))
		{
			return ReportFormat.HTML_LEGACY;
		}
		else if (OutputFormat.XML.equals(format))
		{
			return ReportFormat.XML;
		}

		String message = "Invalid report format: " + format;
		log.error(message);
		throw new IllegalStateException(message);
	}
	
	/**
	 * Reflects the last validateThreshold run, not necessarily the current text.
	 */
	public boolean isThresholdValid() {
		return thresholdValid;
	}

	public boolean isPruneValuesIncluded() {
		return pruneValuesCheck.isSelected();
	}

}
