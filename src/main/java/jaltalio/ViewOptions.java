/*
 * Holds what to show for a diff item: the item, its tree flavor and a reuse flag. It also decides
 * from user settings whether highlighting happens at all. Both the two-argument constructor and
 * createIfEnabled take the reuse flag from the clearModelColors setting.
 */
package jaltalio;

public class ViewOptions {
    private final DiffItem target;
    private final TreeFlavor mode;
    private final boolean reuse;

    public ViewOptions(DiffItem target, TreeFlavor mode, boolean reuse) {
        this.target = target;
        this.mode = mode;
        this.reuse = reuse;
    }

    public ViewOptions(DiffItem target, TreeFlavor mode) {
        this(target, mode, ((Boolean) SimDiffSettings.getInstance().clearModelColors.getValue()).booleanValue());
    }

    public DiffItem getTarget() {
        return target;
    }

    public TreeFlavor getMode() {
        return mode;
    }

    public boolean isReuse() {
        return reuse;
    }

    /**
     * Returns null for the Base flavor or when colorHiliteModels is off; otherwise returns options
     * with reuse taken from clearModelColors. A null flavor throws at the equals call.
     */
    public static ViewOptions createIfEnabled(DiffItem di, TreeFlavor tf){
        //check settings for auto highlight
        if (tf.equals(TreeFlavor.Base)){
            //do not show
            return null;
        }
        boolean openOnDoubleClick = (Boolean) SimDiffSettings.getInstance().colorHiliteModels.getValue();
        boolean clearModelColors = (Boolean) SimDiffSettings.getInstance().clearModelColors.getValue();
        if (openOnDoubleClick){
            ViewOptions options = new ViewOptions(di, tf, clearModelColors);
            return options;
        }
        return null;
    }
}
