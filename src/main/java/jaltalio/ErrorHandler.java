/*
 * Turns an error thrown by a progress operation into an error dialog chosen by the exception's
 * type.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ErrorHandler extends OperationProgressController {
    public ErrorHandler(ProgressDialog progressDialog, String operationName) {
        super(progressDialog, operationName);
    }

    /**
     * A MatlabException gets a dialog built by ErrorDialogFactory, with the title of the default
     * dialog. An InvalidSubsystemException gets an error dialog with the exception's message and a
     * dedicated localized title. Any other throwable shows defaultErrorDialog() unchanged, and its
     * message is not used.
     */
    @Override
    protected void handleError(Throwable _error) {
        if ( _error instanceof MatlabException) {
            MatlabException exception = (MatlabException)_error;
            ErrorDialogs dialog = ErrorDialogFactory.create(exception);
            dialog.title = this.defaultErrorDialog().title;
            ErrorDialogs.show(dialog);
        } else if ( _error instanceof InvalidSubsystemException) {
            InvalidSubsystemException exception = (InvalidSubsystemException)_error;
            ErrorDialogs dialog = new ErrorDialogs();
            dialog.severity = MessageSeverity.ERROR;
            dialog.message = exception.getMessage();
            dialog.title = LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_invalid_subsystem_path_title);
            ErrorDialogs.show(dialog);
        } else {
            ErrorDialogs.show(this.defaultErrorDialog());
        }
    }

    /**
     * Creates an error-severity dialog with the other two arguments null. Overriding it changes
     * both the fallback dialog and the title reused for MatlabException dialogs.
     */
    protected ErrorDialogs defaultErrorDialog() {
        return ErrorDialogs.create(MessageSeverity.ERROR, null, null);
    }
}
