/*
 * Describes an annotation whose parameters changed in the target, for display. The constructor
 * builds the text once and stores it in the inherited name field. The text combines the
 * annotation's text, the path of its parent system resolved against the wrapped annotation, and
 * the scope text for that path.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetAnnotationParamsUpdatedAction extends AbstractAddedOrDeletedAction {

    private final Annotation annotation;

    public TargetAnnotationParamsUpdatedAction(DiffItem diffItem, File sourceFile, File targetFile,
        Annotation annotation) {
        super(diffItem, sourceFile, targetFile, ActionType.UPDATED_IN_TARGET);
        this.annotation = annotation;
        name = describe();
    }

    public String describe() {
        // The parent must be a SystemElement, or the cast throws ClassCastException while the
        // constructor runs.
        SystemElement system = (SystemElement) annotation.getParent();
        BlockPath path = ModelUtils.resolveSystemPathIX(resolveBlock(), system);
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_ann_params_updated,
            annotation.getText(), path, describeScope(path)));
    }

    private DiffRoot resolveBlock() {
        return wrapElement(annotation);
    }
}
