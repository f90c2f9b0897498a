/*
 * Describes a transition deleted in the target. The text uses the transition's source attribute
 * label, its source and destination paths, and the Stateflow path of its parent. The parent must
 * be a GroupedElement for the cast, and the constructor builds the text once into name.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetTransitionDeletedAction extends AbstractAddedOrDeletedAction {

    private final ChartNode element;

    public TargetTransitionDeletedAction(DiffItem diffItem, File sourceFile, File targetFile, ChartNode element) {
        super(diffItem, sourceFile, targetFile, ActionType.DELETED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_transition_deleted,
            StateflowMergeScripts.sourceAttributeLabel(element), StateflowMergeScripts.sourcePath(element),
            StateflowMergeScripts.destinationPath(element),
            StateflowMergeScripts.buildStateflowPath((GroupedElement) element.getParent())));
    }
}
