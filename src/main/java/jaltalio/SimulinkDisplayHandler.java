package jaltalio;

import java.nio.charset.Charset;

public abstract class SimulinkDisplayHandler extends WindowLocatingHandler {

    public SimulinkDisplayHandler(DiffInput context) {
        super(context);
    }

    /**
     * Recurses up the block path to the root; no action is taken at any level.
     */
    protected void showReference(ModelElement block) {
        BlockPath path = ModelUtils.toBlockPath(block);
        if (!path.isRoot()) {
            showReference(path.getParent().getElement());
        }
    }

    protected void showElement(ModelElement block, ProgressSink progress) {
        openTarget(ModelUtils.toBlockPath(block), block.getCharset(), progress);
    }

    /**
     * Calls sm_display_element with the window name and an optional escaped color; a null color
     * only brings the window to the top.
     */
    protected void displayElement(String windowName, ColorSlot baseColor, MatlabConnection2 c, Charset charset) {
        //bring window to top, colored
        String[] args;
        if (baseColor == null) {
            args = new String[]{windowName};
        } else {
            String baseColorStr = StringEscaper.escape(baseColor.toString());
            args = new String[]{windowName, baseColorStr};
        }
        c.callFunction(FieldNames.errorFieldNames, "sm_display_element", args, charset);
        // Surfaces any error the MATLAB call reported.
        FileOpener.checkRunResult(c, "sm_display_element");
    }

    /**
     * The name under which the session shows this handler's model: the label given for the target's
     * or the contributor's side (as the model path panel reads them), else the model's file name.
     */
    protected String resolveLabel(Charset charset) {
        MergeWorkspace files = MergeSession.getInstance().getTypedModel().getWorkspace();
        String label = context.reverse ? files.getOriginName() : files.getTargetName();
        return label != null ? label : context.file.getName();
    }

    /** Shows the label in the status bar of the model's window. */
    protected void displayTitle(String label, Charset charset) {
        simulinkContext.setParameter(StringEscaper.escape(windowTitle()), "StatusString", StringEscaper.escape(label), charset);
    }

    /**
     * Highlight for the explorer: the setting's background is user4's primary color and its
     * foreground the secondary.
     */
    protected void applyExplorerLayout(){
        //Set correct highlight in remote Simulink
        String bgc = (String) SimDiffSettings.getInstance().blockHiliteBGColor.getValue();
        String fgc = (String) SimDiffSettings.getInstance().blockHiliteFGColor.getValue();

        ColorName background = ColorName.fromName(bgc);
        ColorName foreground = ColorName.fromName(fgc);
        HighlightColors colors = HighlightColors.getInstance();
        colors.user4Highlight.setPrimaryColor(background);
        colors.user4Highlight.setSecondaryColor(foreground);
        simulinkContext.applyHighlight(colors.user4Highlight);
    }

    /**
     * Editor highlight swaps the roles: the foreground becomes user5's primary color.
     */
    protected void applyEditorLayout(){
        //Set correct highlight in remote Simulink
        String bgc = (String) SimDiffSettings.getInstance().blockHiliteBGColor.getValue();
        String fgc = (String) SimDiffSettings.getInstance().blockHiliteFGColor.getValue();

        ColorName background = ColorName.fromName(bgc);
        ColorName foreground = ColorName.fromName(fgc);
        HighlightColors colors = HighlightColors.getInstance();
        colors.user5Highlight.setPrimaryColor(foreground);
        colors.user5Highlight.setSecondaryColor(background);
        simulinkContext.applyHighlight(colors.user5Highlight);
    }
}
