/*
 * Describes a line deleted in the target, for display. The constructor builds the text once into
 * the inherited name field. It uses the line's source and destination element names and port
 * names, the path of its parent system, and that path's scope.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class TargetLineDeletedAction extends AbstractAddedOrDeletedAction {

    private final ContainerElement element;

    public TargetLineDeletedAction(DiffItem diffItem, File sourceFile, File targetFile, ContainerElement element) {
        super(diffItem, sourceFile, targetFile, ActionType.DELETED_IN_TARGET);
        this.element = element;
        name = describe();
    }

    public String describe() {
        SystemElement system = (SystemElement) element.getParent();
        BlockPath path = ModelUtils.resolveSystemPathIX(resolveBlock(), system);
        // Message arguments in order: source element name, source port name (getLabel),
        // destination element name, destination port name (getValue), system path and scope.
        // Changing the order would misplace them in the localized text.
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_line_deleted,
            element.getSource().getName(), getLabel(), element.getDestination().getName(), getValue(), path,
            describeScope(path)));
    }

    private DiffRoot resolveBlock() {
        return wrapElement(element);
    }

    public Object getValue() {
        return MergeUtils.getDestinationPortName(element);
    }

    public String getLabel() {
        return MergeUtils.getSourcePortName(element);
    }
}
