/*
 * Applies the contributor's annotation attribute values to the target model by calling
 * sm_set_annotation_params over the MATLAB connection. When the annotation's name differs between
 * the two sides, execute then replaces the source annotation's attribute info with the target's.
 * execute fills targetIndex and, on first-time execution with a name change, nameValue.
 * collectAttributes(true) depends on nameValue for the Name attribute. Any exception inside
 * execute is stored in the result as a ParamsMergeFailure, not rethrown.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class UpdateAnnotationAction extends BaseMergeAction {

    public static final Logger LOG = LoggerFactory.getLogger(UpdateAnnotationAction.class);

    private final Annotation source;
    private final Annotation target;
    private final List attributes;
    /**
     * Null until execute runs; getTargetIndex returns null before then.
     */
    private BlockPath targetIndex;
    /**
     * The attribute info the source annotation held before applyMergedValue replaced it, captured
     * only on first-time execution. collectAttributes(true) takes the Name value from here.
     */
    private AnnotationInfo nameValue;

    public UpdateAnnotationAction(DiffItem diffItem, File sourceFile, File targetFile, Annotation source, Annotation target, List attributes) {
    	super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET);
        this.source = source;
        this.target = target;
        this.attributes = attributes;
        name = describe();
    }

    @Override
    public void execute(HashMap map, MatlabConnection2 conn, ExecutionMode mode) {
        prepare();
        // Built from the source annotation, so path, parent and name all describe the
        // contributor's position.
        targetIndex = ModelUtils.buildPathIX(resolveBlock(), source);
        String path = ModelUtils.formatSlashPathIX(targetIndex);
        String parent = ModelUtils.formatPath(targetIndex.getParent());
        String name = ModelUtils.toCharVectorLiteralFast(targetIndex.getName());
        String owner = source.getOwner().getAttribute().getValue();
        LOG.info("Target Annotation: " + path);
        // Stays null if an exception occurs before the attribute list is built, so the reported
        // failure then carries no parameter names.
        String[] errParams = null;
        try {
            clearTargetElements(conn);
            LinkedList linkedlist = collectAttributes(false);
            if (!linkedlist.isEmpty()) {
            	int len = linkedlist.size();
                errParams = (String[]) linkedlist.toArray(new String[len]);
                // Three leading slots come first, then the pairs. Example: two attributes give
                // four list entries, so actualParams has 7 slots: parent, name, owner, then 'A',
                // valueA, 'B', valueB.
                String[] actualParams = new String[len + 3];
                actualParams[0] = parent;
                actualParams[1] = name;
                actualParams[2] = owner;
                System.arraycopy(errParams, 0, actualParams, 3, errParams.length);
                conn.callFunction(FieldNames.errorFieldNames, "sm_set_annotation_params", actualParams);
                FileOpener.checkRunResult(conn, "sm_set_annotation_params");
            }
            // The rename runs after the parameters are set and only when the two annotation names
            // differ.
            if (!source.getName().equals(target.getName()))
                applyMergedValue(target.getAttribute().getInfo(),  mode,  targetIndex);
            // Reached only if every call above returned without throwing.
            result.addStatus(ExecutionStatus.EXECUTED_OK);
            if (isRecordable() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
                // When the built-in default filters are disabled, the recorded edit gets the
                // target's owner instead of the contributor's owner used in the call.
                if (isUndoAllowed())
                    owner = target.getOwner().getAttribute().getValue();
                // Edits are recorded only on first-time execution of a recordable action, so other
                // modes add none to the id table.
                SetAnnotationParamsEdit editinfo = new SetAnnotationParamsEdit(this, map,  conn, owner);
                MergeSession.getInstance().getIdTable().addEdit(editinfo);
            }
        } catch (Exception e) {
            result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
            result.addException(new ParamsMergeFailure(ElementType2.ANNOTATION, path, errParams, e));
        }
    }

    private boolean isUndoAllowed() {
        return !BuiltinDefaultFilters.defaults.isEnabled();
    }

    private DiffRoot resolveBlock() {
        return wrapElement((ModelElement) source);
    }

    public List getAttributes() {
        return filterElements(attributes, target);
    }

    /**
     * Builds a flat list of alternating quoted names and char-vector values. Attributes with no
     * value on the chosen side are logged and left out, so the list length is always even. With
     * is_dst true, Name comes from nameValue rather than the attribute's target value.
     */
    public LinkedList collectAttributes(boolean is_dst) {
        LinkedList linkedlist = new LinkedList();
        for (Iterator iterator = getAttributes().iterator(); iterator.hasNext();) {
            AttributeChange attrchg = (AttributeChange) iterator.next();
            String name = attrchg.getName();
            String value;
            if (!is_dst) {
                value = attrchg.getSourceValue();
            } else if (!name.equals("Name")) {
                value = attrchg.getTargetValue();
            } else {
                if (nameValue == null) {
                    LOG.error((new StringBuilder()).append("Value for ").append(name).append(" attribute not found on map.").toString());
                    // Thrown when a target-side pass asks for Name before a first-time execute has
                    // stored nameValue.
                    throw new NullPointerException();
                }
                value = nameValue.getValue();
            }
            if (value != null) {
                linkedlist.addLast(quote(name));
                linkedlist.addLast(ModelUtils.toCharVectorLiteral(value));
            } else {
                String what = !is_dst ? "contributor" : "target";
                LOG.info((new StringBuilder()).append("No ").append(what).append(" value for attribute: ").append(name).toString());
            }
        }

        return linkedlist;
    }

    /**
     * Sets the source annotation's attribute info to new_value. On first-time execution it first
     * saves the info being replaced into nameValue, and in other modes nameValue is left as it
     * was.
     */
    public void applyMergedValue(AnnotationInfo new_value, ExecutionMode mode, BlockPath targetIndex) {
        Attribute attribute = source.getAttribute();
        if (mode == ExecutionMode.FIRST_TIME_EXECUTION)
            nameValue = attribute.getInfo();
        attribute.setInfo(new_value);
    }

    public String describe() {
        SystemElement system = (SystemElement) source.getParent();
        BlockPath path = ModelUtils.resolveSystemPathIX(resolveBlock(), system);
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_update_annotation_params,
            source.getText(), path, describeScope(path)));
    }

    public BlockPath getTargetIndex() {
        return targetIndex;
    }

    public AnnotationInfo getNameValue() {
        return nameValue;
    }

}
