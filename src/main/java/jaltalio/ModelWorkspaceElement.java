/*
 * Presents a map of model workspace variables as a workspace element, with one Property per map
 * entry keyed by the variable name and the label translated once at construction.
 */
package jaltalio;

import java.util.Map;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelWorkspaceElement extends WorkspaceElement {

    private final String label = LocalizedMessages.translateGlobal(MessageKey.workspacediff_model_workspace_variable_element_label);

    public ModelWorkspaceElement(Map<String, ? extends AnnotationInfo> workspace) {
        super(new AttributeTable(), 0);
        for (Map.Entry<String, ? extends AnnotationInfo> entry : workspace.entrySet()) {
            // The entry's AnnotationInfo becomes the property value, and properties follow the
            // map's iteration order.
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
        return "ModelWorkspace";
    }
}
