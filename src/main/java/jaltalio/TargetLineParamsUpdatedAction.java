/*
 * Describes a line whose parameters changed in the target, for display. The constructor builds the
 * text once into the inherited name field. The four getters read the line's source and destination
 * names and port names through MergeUtils.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetLineParamsUpdatedAction extends AbstractAddedOrDeletedAction {

    private final ContainerElement element;

    public TargetLineParamsUpdatedAction(DiffItem diffItem, File sourceFile, File targetFile, ContainerElement element) {
        super(diffItem, sourceFile, targetFile, ActionType.UPDATED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        SystemElement system = (SystemElement) element.getParent();
        BlockPath path = ModelUtils.resolveSystemPathIX(resolveBlock(), system);
        // Argument order: source name (getOldValue), source port name (getPath), destination name
        // (getNewValue), destination port name (getCurrentValue), then the system path and its
        // scope.
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_line_params_updated, getOldValue(),
            getPath(), getNewValue(), getCurrentValue(), path, describeScope(path)));
    }

    private DiffRoot resolveBlock() {
        return wrapElement(element);
    }

    public String getOldValue() {
        return MergeUtils.getSourceName(element);
    }

    public String getNewValue() {
        return MergeUtils.getDestinationName(element);
    }

    public String getCurrentValue() {
        return MergeUtils.getDestinationPortName(element);
    }

    public String getPath() {
        return MergeUtils.getSourcePortName(element);
    }
}
