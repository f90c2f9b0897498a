/*
 * Describes a Stateflow element added in the target, giving its Stateflow path and kind. The
 * constructor builds the text once into name. Unlike the line and annotation actions, the text
 * does not go through formatDescription.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetStateflowElementAddedAction extends AbstractAddedOrDeletedAction {

    private final GroupedElement element;

    public TargetStateflowElementAddedAction(DiffItem diffItem, File sourceFile, File targetFile, GroupedElement element) {
        super(diffItem, sourceFile, targetFile, ActionType.ADDED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        return LocalizedMessages.formatGlobal(MessageKey.merge_action_target_stateflow_element_added,
            StateflowMergeScripts.buildStateflowPath(element), element.getKind());
    }
}
