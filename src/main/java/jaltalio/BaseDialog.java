package jaltalio;

import java.io.File;

import javax.swing.JFrame;

/**
 * Base class for dialogs shown from a frame.
 */
public abstract class BaseDialog extends AbstractProgressTask {
	/** the containing frame */
	protected final JFrame frame;
	
	/**
	 * the model file the dialog works on; stored as given, including null.
	 */
	protected final File file;
	
	/** the configuration options */
	protected final Options options;
	
	/** indicate whether to have a modal dialog */
	protected final boolean modal;
	
	public BaseDialog(JFrame frame, File file, Options options, boolean modal) {
		this.frame = frame;
		
		this.file = file;
		
		this.options = options;
		
		this.modal = modal;
	}
}
