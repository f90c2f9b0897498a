/*
 * Keeps the report dialog's Generate button enabled only while four validity flags are all true.
 * Each change event from the file panel or the options panel recomputes the flags that panel owns,
 * then refreshes the button from all four.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GenerateButtonUpdater implements ChangeListener {
    boolean selectionValid;
    boolean sourceValid;
    boolean optionsValid;
    boolean outputValid;
    final ReportDialog dialog;

    GenerateButtonUpdater(final ReportDialog dialog) {
        this.dialog = dialog;
        // The selection starts invalid, matching the Generate button's disabled start, while the
        // other three start valid because each is only checked once its option is included.
        selectionValid = false;
        sourceValid = true;
        optionsValid = true;
        outputValid = true;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (e.getSource() instanceof ReportFilePanel) {
            selectionValid = ((ReportFilePanel) e.getSource()).isPathValid();
            updateButton();
        }
        if (e.getSource() instanceof ReportOptionsPanel) {
            final ReportOptionsPanel options = (ReportOptionsPanel) e.getSource();

            // Each flag is true when its option is off, or when it is on and its input is valid; a
            // logo that is included but has an invalid file gives false and disables the button.
            sourceValid = !options.isCompanyLogoIncluded() || options.isLogoFileValid();
            optionsValid = !options.isPruneValuesIncluded() || options.isThresholdValid();
            outputValid = !options.isCompanyNameIncluded() || options.isCompanyNameValid();

            updateButton();
        }
    }

    private void updateButton() {
        dialog.generateButton.setEnabled(selectionValid && sourceValid && outputValid && optionsValid);
    }
}
