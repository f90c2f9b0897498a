package jaltalio;

import java.io.File;

/** Splits a model file name into base name and extension, and builds
 * file names in other directories from them. */
public class ModelFileName {
    /**
     * Base name and extension both come from ModelRef; the extension is appended as returned, so
     * it must carry its own dot.
     */
    private final ModelRef fileName;  
    
    public ModelFileName(File modelFile) {    
        fileName = ModelRef.forFile(modelFile);
    }
    
    /** Returns the base name of the model without extension. */
    public String getBaseName() {
        return fileName.getBaseName();
    }
    
    /** Returns the extension of the model file. */
    public String getExtension() {
        return fileName.getExtension();
    }

    /** Returns the model's file name in the given directory. */
    public File resolveFile(File dir) {
        // An empty suffix gives the same name in another directory, e.g. "m.slx" stays "m.slx".
        return resolveSuffixedFile(dir, "");
    }
    
    /** Returns the model's file name in the given directory, with the suffix
     * inserted before the extension. */
    public File resolveSuffixedFile(File dir, String suffix) {
        // A null suffix acts like none; with "_hl" the name "m.slx" becomes "m_hl.slx".
        if (suffix == null) {
            suffix = "";
        }
        File suffixed = new File(dir, getBaseName() + suffix + getExtension());
        return suffixed;
    }
}
