package jaltalio;

import java.io.File;
import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Updates a Stateflow chart through UpdateStateflowElement. It describes itself with the
 * contributor's label and adds 'Name' to the parameter list that the base class builds.
 */
public class UpdateChartAction extends UpdateStateflowElement {

    public UpdateChartAction(DiffItem diffItem, File sourceFile, File targetFile, GroupedElement contributor,
        GroupedElement target, List attributes) {
        super(diffItem, sourceFile, targetFile, contributor, target, attributes);
    }

    @Override
    public String describe() {
        return LocalizedMessages.formatGlobal(MessageKey.merge_action_update_chart_params, contributor.getLabel());
    }

    @Override
    protected List buildBlockParams() {
        // 'Name' is appended after the base class's entries, already quoted, so the list the base
        // returns must accept add.
        List params = super.buildBlockParams();
        params.add("'Name'");
        return params;
    }
}
