/*
 * Describes a transition whose parameters changed in the target. The text uses the transition's
 * source attribute label, its source and destination paths, and the Stateflow path of its parent.
 * The parent must be a GroupedElement for the cast, and the constructor builds the text once into
 * name.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetTransitionParamsUpdatedAction extends AbstractAddedOrDeletedAction {

    private final ChartNode element;

    public TargetTransitionParamsUpdatedAction(DiffItem diffItem, File sourceFile, File targetFile, ChartNode element) {
        super(diffItem, sourceFile, targetFile, ActionType.UPDATED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_transition_params_updated,
            StateflowMergeScripts.sourceAttributeLabel(element), StateflowMergeScripts.sourcePath(element),
            StateflowMergeScripts.destinationPath(element),
            StateflowMergeScripts.buildStateflowPath((GroupedElement) element.getParent())));
    }
}
