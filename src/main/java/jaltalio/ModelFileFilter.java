package jaltalio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Adapter class to filter for model files in standard JFileChooser.
 */
class ModelFileFilter extends FileFilter {

    /**
     * Directories are accepted so the user can move through folders in the chooser.
     */
    @Override
    public boolean accept(File f) {
        return ModelUtils.isModelFile(f) || f.isDirectory();
    }

    @Override
    public String getDescription() {
        return LocalizedMessages.translateGlobal(MessageKey.model_file_filter_desc);
    }
}
