/*
 * Shows the path of one side's model file read-only, with an optional button to view the model and
 * a button to reveal a temp file. When the source's model selection is available, the file is
 * taken from the source by side; otherwise the superclass decides. The view button exists only
 * when an opener is given and is enabled only while the validation result is valid.
 */
package jaltalio;

import java.io.File;

import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelPane extends ModelPanel {
	
	final static Logger LOG = LoggerFactory.getLogger(ModelPane.class);

	private JButton viewModelButton;
	
	protected String tempFilePath;
	
	private final FileReviewSource source;

	public ModelPane(DiffSide flavor, LocalModelOpener opener, FileReviewSource source) {
		super(flavor);

		this.source = source;

		// The read-only flag is read once here and passed to the view action as a value, so later
		// changes in the source do not reach it.
		final boolean readOnly = source.getModelFiles().isReadOnly();

		editor.setEditable(false);

		if(opener != null){
			viewModelButton = new JButton(IconLoader.loadIcon("model_16.png", "model_dark_mode_16.png"));
			viewModelButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_view_model));
			// Starts disabled; refreshValidation turns it on once a valid result exists.
			viewModelButton.setEnabled(false);
			viewModelButton.addActionListener(new ViewModelAction(this,
					flavor, readOnly, opener));
			toolBar.add(viewModelButton);
		}

		fireChangeListeners();
	}
	
	@Override
	public ModelSource2 getModelFile() {
		if(source.getModelSelection().isAvailable()){
			File file;
			switch (flavor) {
			case Left:
				file = source.getModelFiles().getLeftFile();
				break;
			case Right:
				file = source.getModelFiles().getRightFile();
				break;
			case Output:
				file = source.getModelFiles().getOutputFile();
				break;
			case Base:
				file = source.getModelFiles().getBaseFile();
				break;
			default:
				LOG.error("Invalid model flavor: " + flavor);
				return null;
			}
			
			return new ModelSource2(file);
		} else
			return super.getModelFile();
	}

	@Override
	public void refreshValidation() {
		if (viewModelButton != null)
			viewModelButton.setEnabled(result != null && result.isValid());
	}

	private File getLastOpenProperty(DiffSide flavor) {
		switch (flavor) {
		case Left:
			return source.getModelFiles().getLeftFile();
		case Right:
			return source.getModelFiles().getRightFile();
		case Output:
			return source.getModelFiles().getOutputFile();
		case Base:
			return source.getModelFiles().getBaseFile();
		default:
			LOG.error("Unexpected model flavor: " + flavor);
			return null;
		}
	}

	public void showTempFile(String fileName) {
		tempFilePath = fileName;
		notifyChangeListeners();
	}

	private void notifyChangeListeners() {
	    // The cast holds because createEditor below builds a TempFilePane; the only effect is to
	    // show its hidden temp file button.
	    TempFilePane tempFilePane = (TempFilePane) editor;
		tempFilePane.tempFileButton.setVisible(true);
	}

	@Override
	protected EditorPanel createEditor(String title) {
		return new TempFilePane(this, title);
	}
}
