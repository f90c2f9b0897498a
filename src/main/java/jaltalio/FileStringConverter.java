/*
 * Converts between File values and path strings for the settings framework, through one shared
 * stateless instance. format expects a File and parse yields one.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;

import java.io.File;

public class FileStringConverter implements ValueConverter {
    private FileStringConverter() {
    }

    public static final FileStringConverter INSTANCE = new FileStringConverter();

    public File toFile(String paths) {
        return new File(paths);
    }

    public String toPathString(File file) {
        return FileUtil.getPath(file);
    }

    @Override
    public String format(Object value) {
        // A value that is not a File throws ClassCastException.
        return toPathString((File) value);
    }

    @Override
    public Object parse(String paths) {
        return toFile(paths);
    }
}
