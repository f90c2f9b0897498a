/*
 * Shows a Stateflow note: prepare passes the note and a reuse flag, true unless the context is
 * reversed, to the inherited process. finish resolves the note's command path, runs it through
 * raiseWindow and restores grouping on the title that titleFromPath gives, when one exists.
 */
package jaltalio;

public class ConnectorHandler extends AbstractElementTask {
    private final NoteNode element;
    final boolean reuseWindow;

    public ConnectorHandler(NoteNode note, DiffInput context) {
        super(context);
        element = note;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws SimulinkDisplayException, StateflowLookupException {
        super.process(element, reuseWindow, progress);
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveNoteText(simulinkContext, getPath(), element);
        String altPath = titleFromPath(path);
        raiseWindow(path, altPath);
        if (altPath != null){
            focusWindow(altPath);
        }
    }
}
