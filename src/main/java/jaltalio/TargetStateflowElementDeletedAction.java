/*
 * Describes a Stateflow element deleted in the target, giving its Stateflow path and kind. The
 * constructor builds the text once into name, without formatDescription. getElement exposes the
 * deleted element to callers.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetStateflowElementDeletedAction extends AbstractAddedOrDeletedAction {

    private final GroupedElement element;

    public TargetStateflowElementDeletedAction(DiffItem diffItem, File sourceFile, File targetFile,
        GroupedElement element) {
        super(diffItem, sourceFile, targetFile, ActionType.DELETED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        return LocalizedMessages.formatGlobal(MessageKey.merge_action_target_stateflow_element_deleted,
            StateflowMergeScripts.buildStateflowPath(element), element.getKind());
    }

    public GroupedElement getElement() {
        return element;
    }
}
