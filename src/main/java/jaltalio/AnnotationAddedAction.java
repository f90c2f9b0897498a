/*
 * Describes an annotation added in Target as an action that cannot run. The constructor stores the
 * annotation before calling describe. describe needs it to find the model root and the parent
 * system's path for the localized message, which also names the annotation's label and that path's
 * scope.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AnnotationAddedAction extends AbstractAddedOrDeletedAction
{
    private final Annotation annotation;

    public AnnotationAddedAction(DiffItem parentItem, File targetRoot,
        File contributorRoot, Annotation annotation)
    {
        super(parentItem, targetRoot, contributorRoot, ActionType.ADDED_IN_TARGET);
        this.annotation = annotation;
        this.name = describe();
    }

    public String describe()
    {
        SystemElement parent = (SystemElement) annotation.getParent();
        BlockPath parentPath = ModelUtils.resolveSystemPath(getSourcePort(), parent);
        return removeLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_ann_added, 
                        annotation.getLabel(), parentPath, describeScope(parentPath)));
    }
    
    private DiffRoot getSourcePort()
    {
        return getSystemOf(this.annotation);
    }
}
