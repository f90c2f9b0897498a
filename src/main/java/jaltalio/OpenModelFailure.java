package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Error handler that shows an error dialog with a message indicating that the application
 * could not open the model.
 *
 */
class OpenModelFailure extends ErrorHandler {
    /**
     * Keeps the opener this error handler was created for.
     */
    final ModelOpener owner;

    OpenModelFailure(ModelOpener editor, ProgressDialog dialog, String shortName) {
        super(dialog, shortName);
        this.owner = editor;
    }

    /**
     * Builds the error dialog shown when the model could not be opened.
     */
    @Override
    protected ErrorDialogs defaultErrorDialog() {
        return ErrorDialogs.show(MessageSeverity.ERROR, LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_open_model),
                LocalizedMessages.translateGlobal(MessageKey.title_unable_to_open_model));
    }
}
