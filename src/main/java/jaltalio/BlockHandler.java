/*
 * Shows a ContainerElement in Simulink. prepare opens the model at the element's block path.
 * finish checks that both ends are connected, brings the window named by
 * FileOpener.getLineSourcePort to the top and walks its destination. When the REUSE_WINDOW feature
 * is enabled, finish clears the Simulink WindowReuse setting during the display and restores it
 * afterwards.
 */
package jaltalio;

public class BlockHandler extends SimulinkDisplayHandler implements WindowActions {
    ContainerElement block;
    private String windowName;

    public BlockHandler(ContainerElement block, DiffInput context) {
        super(context);
        this.block = block;
    }


    @Override
    protected void prepare(ProgressSink progress) {
        showElement(block, progress);
    }

    @Override
    protected void finish() throws SimulinkDisplayException {
        // A line missing either end fails with DisconnectedLineException before any window setting
        // is touched.
        if (block.getDestination() == null || block.getSource() == null){
            throw new DisconnectedLineException(block);
        }
        boolean reuse = simulinkContext.isFeatureEnabled(FeatureFlag.REUSE_WINDOW);
        String oldReuse = null;
        if (reuse) {
            // The previous value is kept so that the same setting can be put back once the window
            // is shown.
            oldReuse = clearWindowReuse(block.getCharset());
        }
        windowName = FileOpener.getLineSourcePort(block, simulinkContext);
        displayElement(windowName, null, simulinkContext, block.getCharset());//bring to top
        showReference(block.getDestination());
        if (reuse) {
            setWindowReuse(oldReuse, block.getCharset());
        }
    }

    @Override
    public void refresh(){
        // Uses the windowName stored by finish, so finish must have run before refresh.
        displayElement(windowName, HighlightColors.getInstance().user4Highlight.getColorSlot(), simulinkContext, block.getCharset());
    }

    @Override
    public void applyLayout(){
        applyExplorerLayout();
    }
}
