package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Describes a Stateflow element whose parameters changed in the target, giving its Stateflow path
 * and kind. The constructor builds the text once into name. The prior element is kept only so
 * isChanged can compare names.
 */
public class TargetStateflowElementParamsUpdatedAction extends AbstractAddedOrDeletedAction {

    private final GroupedElement element;
    private final GroupedElement oldElement;

    public TargetStateflowElementParamsUpdatedAction(DiffItem diffItem, File sourceFile, File targetFile,
        GroupedElement element, GroupedElement oldElement) {
        super(diffItem, sourceFile, targetFile, ActionType.UPDATED_IN_TARGET);
        this.element = element;
        this.oldElement = oldElement;
        name = describe();
    }

    public String describe() {
        return LocalizedMessages.formatGlobal(MessageKey.merge_action_target_stateflow_element_params_updated,
            StateflowMergeScripts.buildStateflowPath(element), element.getKind());
    }

    /**
     * True only when a prior element was given and its name differs from the current one. A null
     * oldElement gives false, and so does an equal name.
     */
    public boolean isChanged() {
        return oldElement != null && !oldElement.getName().equals(element.getName());
    }
}
