package jaltalio;

import java.io.File;

public class ModelLoadTask extends AbstractProgressTask {

    private final FileSource source;
    private ModelDocument document = null;

    public ModelLoadTask(File file) {
        source = new FileModelSource(file);
    }

    /**
     * Leaves document null if loading fails or is cancelled; callers check completion first.
     */
    @Override
    protected void execute(ProgressSink sink) {
        ProgressAdapter adapter = new ProgressAdapter(sink);
        ProgressTask task = new ProgressTask(adapter);
        document = SimulinkModelLoader.getInstance().loadModel(source, task);
    }

    public ModelDocument getDocument() {
        return document;
    }

}
