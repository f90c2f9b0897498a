package jaltalio;

import java.io.File;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Error handler for a model-load progress dialog. Its default error dialog has error severity and
 * a warning title, and its message names the path of the file that failed.
 */
class ModelLoadErrorTask extends ErrorHandler {

	final File file;
	ModelLoadErrorTask(ProgressDialog dialog, String name, File file) {
		super(dialog, name);
		this.file = file;
	}

	@Override
	protected ErrorDialogs defaultErrorDialog() {
		return ErrorDialogs.create(MessageSeverity.ERROR, 
				LocalizedMessages.formatGlobal(MessageKey.msg_err_open_subsystem_dialog, file.getPath()),
				LocalizedMessages.translateGlobal(ComponentMessageKey.warning));
	}
}
