/*
 * Builds a modal dialog with a report file panel above a report options panel, then a Generate and
 * Cancel row. A single GenerateButtonUpdater is registered on both panels and enables Generate
 * only while their inputs are valid. The options panel is also given the file panel as a listener.
 * Callers read isConfirmed after the modal dialog returns.
 */
package jaltalio;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Show modal report selection dialog.
 */
public class ReportDialog extends JDialog {
    /**
     * Package-private so GenerateButtonUpdater can enable and disable it.
     */
    final JButton generateButton;
    public ReportFilePanel selectionPanel;
    public ReportOptionsPanel optionsPanel;
    boolean confirmed;
    final ChangeListener changeListener;

    public ReportDialog(final JFrame owner, final HiliteChangesAction action) {
        super(owner, LocalizedMessages.translateGlobal(MessageKey.title_dlg_report), Dialog.ModalityType.APPLICATION_MODAL);
        confirmed = false;
        // The updater is created before the panels because both panels are handed it as their
        // listener.
        changeListener = new GenerateButtonUpdater(this);

        DialogDecorator.decorate(this);

        final JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        contentPanel.setLayout(new GridBagLayout());
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.setLayout(new GridBagLayout());

        generateButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_generate));
        UiUtils.setStandardButtonWidth(generateButton);
        // Disabled to match the updater's initial invalid selection; it is only enabled after the
        // file panel reports a valid path and the options pass.
        generateButton.setEnabled(false);
        generateButton.addActionListener(new ReportGenerateListener(this));

        final JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.cancel));
        UiUtils.setStandardButtonWidth(cancelButton);
        cancelButton.addActionListener(new ReportCancelListener(this));

        // Report Selection
        final GridBagConstraints reportOptsConstraints;
        // The options panel is built first because the file panel's constructor takes it.
        optionsPanel = new ReportOptionsPanel(action);
        selectionPanel = new ReportFilePanel(optionsPanel);
        optionsPanel.setListener(selectionPanel);
        optionsPanel.setListener(changeListener);
        selectionPanel.setListener(changeListener);

        // The glue sits at column 0 with weight 1 and absorbs extra width, so the buttons placed
        // after it with RELATIVE gridx are pushed to the right of row 0.
        final GridBagConstraints buttonPanelHGlueConstraints = new GridBagConstraints();
        buttonPanelHGlueConstraints.gridx = 0;
        buttonPanelHGlueConstraints.gridy = 0;
        buttonPanelHGlueConstraints.weightx = 1.0;
        buttonPanel.add(Box.createHorizontalGlue(), buttonPanelHGlueConstraints);

        final GridBagConstraints generateButtonPanelConstraints = new GridBagConstraints();
        generateButtonPanelConstraints.gridx = GridBagConstraints.RELATIVE;
        generateButtonPanelConstraints.gridy = 0;
        buttonPanel.add(generateButton, generateButtonPanelConstraints);

        final GridBagConstraints cancelButtonPanelConstraints = new GridBagConstraints();
        cancelButtonPanelConstraints.gridx = GridBagConstraints.RELATIVE;
        cancelButtonPanelConstraints.gridy = 0;
        buttonPanel.add(cancelButton, cancelButtonPanelConstraints);

        final GridBagConstraints reportSelectConstraints = new GridBagConstraints();
        // The selection panel and the options panel each end their row and fill horizontally, so
        // they stack and stretch to the dialog's width.
        reportSelectConstraints.anchor = GridBagConstraints.NORTH;
        reportSelectConstraints.gridwidth = GridBagConstraints.REMAINDER;
        reportSelectConstraints.weightx = 1.0;
        reportSelectConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(selectionPanel, reportSelectConstraints);

        reportOptsConstraints = new GridBagConstraints();
        reportOptsConstraints.gridwidth = GridBagConstraints.REMAINDER;
        reportOptsConstraints.weightx = 1.0;
        reportOptsConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(optionsPanel, reportOptsConstraints);

        // With weighty 1 this glue takes extra height when the dialog is resized, keeping the
        // panels at the top and pushing the button row down.
        final GridBagConstraints reportOptsVGlueCondtraints = new GridBagConstraints();
        reportOptsVGlueCondtraints.gridwidth = GridBagConstraints.REMAINDER;
        reportOptsVGlueCondtraints.weighty = 1.0;
        contentPanel.add(Box.createVerticalGlue(), reportOptsVGlueCondtraints);

        final GridBagConstraints contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 0;
        contentConstraints.gridy = GridBagConstraints.RELATIVE;
        contentConstraints.weightx = 1.0;
        contentConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(buttonPanel, contentConstraints);
        getContentPane().add(contentPanel);

        setIconImages(IconLoader.getAppIcons());
        // The minimum is 380 by 230; after pack the height is grown by a further 32 pixels beyond
        // the packed size.
        final int width = 380;
        final int height = 260 - 30;
        setMinimumSize(new Dimension(width, height));
        pack();
        setSize(getWidth(), getHeight() + 32);
        setResizable(true);
        UiUtils.centerOnOwner(this);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns true whatever the dialog's state.
     */
    final boolean canGenerate() {
        return true;
    }
}
