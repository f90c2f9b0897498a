/*
 * Presents a map of base workspace variables as a workspace element, with one Property per map
 * entry keyed by the variable name. The label is translated once for each instance when it is
 * constructed.
 */
package jaltalio;

import java.util.Map;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class BaseWorkspaceElement extends WorkspaceElement {

    private final String label = LocalizedMessages.translateGlobal(MessageKey.workspacediff_base_workspace_variable_element_label);

    public BaseWorkspaceElement(Map<String, ? extends AnnotationInfo> workspace) {
        super(new AttributeTable(), 0);
        // translate the map into properties and add to the parent WorkspaceElement attributes list
        for (Map.Entry<String, ? extends AnnotationInfo> entry : workspace.entrySet()) {
            // Each entry's AnnotationInfo becomes the property value, and properties are added in
            // the map's iteration order.
            Property p = new Property(entry.getKey(), entry.getValue(), 0);
            super.attributes.add(p);
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getTypeName() {
        return "BaseWorkspace";
    }
}
