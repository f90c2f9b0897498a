/*
 * Records a fixed language into the owning LanguageDialog's selected field each time its radio
 * button fires, so the dialog always holds the most recent choice.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class LanguageSelectionListener implements ActionListener {
    private final Language language;
    final LanguageDialog dialog;

    public LanguageSelectionListener(final LanguageDialog dialog, final Language language) {
        this.dialog = dialog;
        this.language = language;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.selected = language;
    }
}
