/*
 * Holds one element to print, its source and target files, and its failure flags.
 */
package jaltalio;

import java.io.File;

public class PrintItem {
    ScreenshotEntry sourceEntry;
    public File targetFile;
    ModelElement element;
    public File sourceFile;
    public boolean hasStatusError;
    public boolean failed;
}
