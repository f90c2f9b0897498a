package jaltalio;

import java.io.File;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Class that handles, for the gui, the interface work to start a new task
 * for opening a model diff tree.
 *
 */
public abstract class ModelOpener {

	private static final Logger log = LoggerFactory.getLogger(ModelOpener.class);

	/**
	 * Instantiates a ModelSource for the resource and tree flavor.
	 */
	public abstract DiffInput createModelSource(File resource, TreeFlavor flavor);

	/**
	 * Retrieve the MATLAB installation used to open the resource.
	 */
	protected abstract MatlabInstall getEngine(File resource);

	protected final JFrame frame;

	protected ModelOpener(JFrame owner) {
		this.frame = owner;
	}

	/**
	 * Opens the specified model.
	 */
	public void openModel(File resource, TreeFlavor flavor) {
		if (!FileUtil.exists(resource)) {
			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(ComponentMessageKey.file_not_found) + ": " + FileUtil.getDisplayPath(resource),
					LocalizedMessages.translateGlobal(ComponentMessageKey.file_not_found));
			return;
		}


		// If choosing an installation throws, an error is shown and pipes stays null, so the
		// method returns below.
		MatlabInstall pipes = null;
		try {
			/*
			 * Choose the MATLAB installation to use
			 */
			pipes = getEngine(resource);
		} catch (Exception e) {
			log.error("Unable to open model", e);
			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_open_model),
					LocalizedMessages.translateGlobal(MessageKey.title_unable_to_open_model));
		}

		/*
		 * No installation is available, so the model is not opened.
		 */
		if(pipes == null){
			log.info("No MATLAB installation was found while trying to open model.");
			return;
		}

		/*
		 * Open the model.
		 */
		final ModelOpenTask task = new ModelOpenTask(resource, pipes, frame, flavor, createModelSource(resource, flavor));

		/*
		 * Open a thread to run the task
		 */
		Thread thread = new Thread(task);

		/*
		 * Open a monitoring dialog
		 */
		ProgressDialog dialog = new ProgressDialog(frame,
				LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_model), true);

		// If there's an error, display the failure message.
		dialog.setListener(new OpenModelFailure(this, dialog, "Open model"));
		dialog.getListener().setCloseOnComplete(true);

		dialog.setTask(task);

		UiUtils.centerOnOwner(dialog);
		// The thread starts before setVisible because a modal dialog blocks this call until it is
		// closed.
		thread.start();
		dialog.setVisible(true);

	}


}
