/*
 * Shows a modal dialog for choosing one of three languages with radio buttons, preselecting the
 * one stored in the locale setting. Each radio button's listener writes its language into the
 * shared selected field as soon as it is clicked, and the OK and Cancel listeners are handed the
 * dialog itself. Because the dialog is application-modal, a caller shows it, waits, and then reads
 * getSelectedLanguage, which yields selected only while confirmed is true and null otherwise.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Show small dialog allowing the user to select a localization language.
 */
public class LanguageDialog extends JDialog {
    /**
     * languages and languageLabels are parallel arrays: the label at index i is shown for the
     * language at index i, so the two must stay in the same order and length.
     */
    private static final Language[] languages = new Language[] { Language.Autodetect, Language.English,
            Language.Japanese };
    private static final String[] languageLabels = new String[] { LocalizedMessages.translateGlobal(MessageKey.autodetect_bilingual),
            LocalizedMessages.translateGlobal(MessageKey.english),
            LocalizedMessages.translateGlobal(MessageKey.japanese) };

    /**
     * These fields are package-private so the listener classes can reach them;
     * LanguageSelectionListener overwrites selected on each click.
     */
    boolean confirmed = false;
    Language selected;

    public LanguageDialog(final Window owner) {
        super(owner, "SimDiff", Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Guards the parallel arrays, since a shorter label array would make the loop in
        // createLanguagePanel index past its end.
        if (languages.length != languageLabels.length)
            throw new RuntimeException("Programming Error - array lengths dont match");
        // The stored locale code becomes the initial choice; if no listed language equals it, no
        // radio button starts checked.
        selected = Language.fromCode((String) SimDiffSettings.getInstance().localeOption.getValue());

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(createLanguagePanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        setIconImages(Arrays.asList(
                IconLoader.loadThemedIcon("globe_16.png", "globe_dark_mode_16.png").getImage(),
                IconLoader.loadThemedIcon("globe_32.png", "globe_dark_mode_32.png").getImage()
        ));

        // The minimum is set before pack so the packed dialog is never smaller than 350 by 200.
        final int width = 350;
        final int height = 200;
        setMinimumSize(new Dimension(width, height));
        pack();
        setResizable(false);
    }

    private JComponent createLanguagePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JLabel label = new JLabel(LocalizedMessages.translateGlobal(MessageKey.select_language_for_simmerge));
        Labels.applyStyle(label, Font.BOLD);

        final GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.WEST;
        panel.add(label, labelConstraints);

        // This glue takes the spare width and ends the first row, keeping the heading on the left.
        final GridBagConstraints hGlueConstraints = new GridBagConstraints();
        hGlueConstraints.weightx = 1.0;
        hGlueConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createHorizontalGlue(), hGlueConstraints);

        // Ending its own row, this strut puts a 15-pixel gap between the heading and the radio
        // list.
        final GridBagConstraints vStrutConstraints = new GridBagConstraints();
        vStrutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createVerticalStrut(15), vStrutConstraints);

        final JPanel buttonPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints buttonStrutConstraints = new GridBagConstraints();
        buttonStrutConstraints.weighty = 1.0;
        buttonStrutConstraints.gridheight = GridBagConstraints.REMAINDER;
        // The strut spans every row of the button panel (gridheight REMAINDER), so it indents all
        // radio buttons by 25 pixels.
        buttonPanel.add(Box.createHorizontalStrut(25), buttonStrutConstraints);

        final ButtonGroup languageButtons = new ButtonGroup();

        // The ButtonGroup keeps only one button checked, and because each listener records its own
        // language on click, selected always matches the last button clicked even before OK is
        // pressed.
        for (int i = 0; i < languages.length; ++i) {
            final Language language = languages[i];
            final JRadioButton button = new JRadioButton(languageLabels[i], language.equals(selected));
            languageButtons.add(button);
            button.addActionListener(new LanguageSelectionListener(this, language));

            final GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.anchor = GridBagConstraints.WEST;
            buttonPanel.add(button, buttonConstraints);

            final GridBagConstraints radioVStrutConstraints = new GridBagConstraints();
            radioVStrutConstraints.gridwidth = GridBagConstraints.REMAINDER;
            buttonPanel.add(Box.createVerticalStrut(5), radioVStrutConstraints);

            final GridBagConstraints radioHGlueConstraints = new GridBagConstraints();
            radioHGlueConstraints.weightx = 1.0;
            radioHGlueConstraints.gridwidth = GridBagConstraints.REMAINDER;
            buttonPanel.add(Box.createHorizontalGlue(), radioHGlueConstraints);
        }

        final GridBagConstraints radioPanelConstraints = new GridBagConstraints();
        radioPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        radioPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(buttonPanel, radioPanelConstraints);

        // Vertical glue takes any spare height so the heading and radio list stay at the top.
        final GridBagConstraints vGlueConstraints = new GridBagConstraints();
        vGlueConstraints.weighty = 1.0;
        vGlueConstraints.gridheight = GridBagConstraints.REMAINDER;
        panel.add(Box.createVerticalGlue(), vGlueConstraints);
        return panel;
    }

    private JComponent createButtonPanel() {
        final JButton okButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.ok));
        // Making OK the default button lets Enter trigger it.
        getRootPane().setDefaultButton(okButton);
        UiUtils.setStandardButtonWidth(okButton);
        okButton.addActionListener(new LanguageOkListener(this));

        final JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.cancel));
        UiUtils.setStandardButtonWidth(cancelButton);
        cancelButton.addActionListener(new LanguageCancelListener(this));

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * A dialog that was cancelled or closed yields null here even though selected still holds the
     * last click.
     */
    public Language getSelectedLanguage() {
        return confirmed ? selected : null;
    }
}
