/*
 * Progress task that loads one model file through the shared model loader and reports progress to
 * the given sink. It keeps the resulting document for the caller to read after completion. A parse
 * failure is rethrown as IOException, and an interruption as CancellationException.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

public class ModelLoadTask extends AbstractProgressTask {

    private final FileSource source;
    /**
     * This stays null unless execute finishes without an exception.
     */
    private ModelDocument document = null;

    public ModelLoadTask(File file) {
        source = new FileModelSource(file);
    }

    @Override
    protected void execute(ProgressSink sink) throws IOException {
        ProgressAdapter adapter = new ProgressAdapter(sink);
        ProgressTask task = new ProgressTask(adapter);
        try {
            document = SimulinkModelLoader.getInstance().loadModel(source, task);
        } catch (ModelParseException e) {
            throw new IOException(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new CancellationException(e.getMessage());
        }
    }

    public ModelDocument getDocument() {
        return document;
    }

}
