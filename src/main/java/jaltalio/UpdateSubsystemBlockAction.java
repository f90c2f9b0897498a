/*
 * Merges a subsystem block's parameters from the contributor into the target model over the MATLAB
 * connection. execute builds alternating name/value arguments with collectParams, sets UserData on
 * its own, calls sm_set_block_params, and handles a block rename. It then merges Port, List and
 * Mask children through mergeChildren and calls sm_overwrite_mask when maskChanged is set.
 * userDataAttr, nameValue, targetLinkHandled and the inherited maskChanged carry state between
 * these steps.
 */
package jaltalio;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class UpdateSubsystemBlockAction extends BlockParamsAction {

    public static final Logger LOG = LoggerFactory.getLogger(UpdateSubsystemBlockAction.class);
    /**
     * Null until execute builds it from the source block's path.
     */
    private BlockPath targetIndex;
    /**
     * The source block's attribute info from before a rename, saved only on first-time execution.
     * collectParamPairs(true) takes the Name value from here and throws NullPointerException if it
     * is still null.
     */
    private AnnotationInfo nameValue;
    /**
     * Set on the contributor pass whenever a UserData change is seen, even one whose source value
     * is null. UserData never enters the argument list; execute sets it through setParam instead.
     */
    private AttributeChange userDataAttr;
    /**
     * Becomes true once a MaskValueString with its TargetLink text filled in has been added, and
     * is never reset. While it is true, a later TargetLink change adds no second MaskValueString.
     */
    private boolean targetLinkHandled;
    /**
     * Plain mask attributes. When the written side has mask values, sortAndCollect sends these
     * first.
     */
    private static final Set mask_keys = new HashSet(Arrays.asList(new String[] { "MaskDescription",
            "MaskDisplay", "MaskHelp", "MaskIconFrame", "MaskIconOpaque",
            "MaskIconRotate", "MaskIconUnits", "MaskInitialization",
            "MaskStyleString", "MaskType", "MaskSelfModifiable" }));

    /**
     * Mask string attributes, sent after MaskPromptString and before all non-mask attributes.
     */
    private static final Set mask_str_keys = new HashSet(Arrays.asList(new String[] {
            "MaskToolTipString", "MaskTunableValueString",
            "MaskVariables", "MaskValueString", "MaskVisibilityString","MaskEnableString","MaskCallbackString"
    }));

    /**
     * Together with the two sets below, names whose missing value is sent as an empty string
     * instead of being skipped.
     */
    private static final Set mask_def_pnt_str_keys = new HashSet(Arrays.asList(new String[] {
           "Description", "Priority", "Tag"
    }));
    
    private static final Set aftr_change_def_pnt_str_keys = new HashSet(Arrays.asList(new String[] {
            "AttributesFormatString"
     }));
    
    private static final Set def_pnt_str_key = new HashSet(Arrays.asList(new String[] {
         "ClipboardFcn", "CloseFcn", "CopyFcn", 
         "DeleteChildFcn", "DeleteFcn",  "DestroyFcn", 
         "InitFcn", "ErrorFcn","LoadFcn", "ModelCloseFcn", 
         "MoveFcn", "NameChangeFcn", "OpenFcn", 
         "ParentCloseFcn",  "PostSaveFcn", "PreCopyFcn", 
         "PreDeleteFcn", "PreSaveFcn", "StartFcn", "StopFcn",
         "UndoDeleteFcn"
         
      }));
    /**
     * Names whose missing value is sent as 'off'.
     */
    private static final Set persistent_keys = new HashSet(Arrays.asList(new String[] { "UserDataPersistent","TreatAsAtomicUnit","ShowSubsystemReinitializePorts" }));
    /**
     * The comparator holds no state, so this one instance serves every sort.
     */
    public static final AttributeOrderComparator ATTRIBUTE_ORDER = new AttributeOrderComparator();


    public UpdateSubsystemBlockAction(DiffItem diffItem, File sourceFile, File targetFile, Block sourceBlock, 
        Block targetBlock, List attributes, List child_elements) {
        super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET, sourceBlock, 
            targetBlock, attributes, child_elements);
        userDataAttr = null;
        targetLinkHandled = false;
        // The description is fixed at construction from the source block's label and path.
        name = describe();
    }

    @Override
    public void execute(HashMap map, MatlabConnection2 conn, ExecutionMode mode) {
        // Stays null unless the action is recordable and this is first-time execution. It is added
        // to the id table only after every step succeeds.
        MergeEdit edit = null;
        prepare();
        targetIndex = ModelUtils.buildPathIX(getSourceBlock(), (ModelElement) sourceBlock);
        String target_path = ModelUtils.formatSourcePath(targetIndex);
        String paramNames[] = null;
        LOG.info((new StringBuilder()).append("Target Subsystem Block: ").append(target_path).toString());
        String allArgs[] = null;
        try {
            clearTargetElements(conn);
            if (isRecordable() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
                // Read before any parameter is changed, so the edit is built from the block as it
                // stands before the merge.
                String objectName = readLinePoints(conn, sourceBlock);
                edit = new SetBlockParamsEdit(this, map, conn, objectName);
            }
            // Must run before hasUserData, because this contributor pass is what stores
            // userDataAttr.
            LinkedList linkedlist = collectParams(false);
            // The OK status is added before the MATLAB calls; a later exception adds an error
            // status as well.
            result.addStatus(ExecutionStatus.EXECUTED_OK);
            // The first value is a get_param expression on the target block's path. The second is
            // the contributor block's own UserData value.
            if (hasUserData())
                conn.setParam(target_path, "UserData", (new StringBuilder()).append("get_param(").append(ModelUtils.formatBlockPath(getTargetBlock(), targetBlock)).append(", ").append(quote("UserData")).append(")").toString(), sourceBlock.getUserDataValue());
            if (!linkedlist.isEmpty()) {
                int len = linkedlist.size();
                paramNames = (String[]) linkedlist.toArray(new String[len]);
                // The block path goes first, then the pairs. Example: three attributes give six
                // entries and allArgs of length 7.
                allArgs = new String[len + 1];
                allArgs[0] = target_path;
                System.arraycopy(paramNames, 0, allArgs, 1, paramNames.length);
                conn.callFunction(new String[] { "retValue", "errorMsg", "newDstBlockName" }, "sm_set_block_params", allArgs);
                FileOpener.checkRunResult(conn, "sm_set_block_params");
                // On a rename, MATLAB returns the name it actually gave the block. If that differs
                // from the target's name, a cyclic-name warning is added with both names, the
                // parent path and the name used.
                if (!sourceBlock.getName().equals(targetBlock.getName())) {
                    String newname = conn.getStringResult("newDstBlockName");
                    if (!newname.equals(targetBlock.getName())) {
                        result.addStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                        result.addMessage(LocalizedMessages.formatGlobal(
                                MessageKey.msg_warn_cyclic_name_dependency,
                                sourceBlock.getName(),
                                targetBlock.getName(),
                                targetIndex.getParent(), newname));
                    }
                    // Saved before applyName changes the source block, and only on first-time
                    // execution.
                    if (mode == ExecutionMode.FIRST_TIME_EXECUTION)
                        nameValue = sourceBlock.getAttribute().getInfo();
                    applyName(newname, mode, targetIndex);
                }
            }
            // Runs the contributor pass, which may also set maskChanged, so it must come before
            // needsMaskUpdate. Any text it returns becomes a warning unless a warning status is
            // already set.
            String out = mergeChildren(conn, false);
            if (!out.isEmpty() && result.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN) {
                result.addStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                result.addMessage(LocalizedMessages.formatGlobal(MessageKey.msg_params_not_merged, out));
            }
            if (needsMaskUpdate(conn)) {
                target_path = ModelUtils.formatSourcePath(targetIndex);
                overwriteMask(target_path, ModelUtils.formatBlockPath(getTargetBlock(), targetBlock), conn);
            }
            // An exception anywhere above skips this, so a failed merge records no edit.
            if (edit != null)
                MergeSession.getInstance().getIdTable().addEdit(edit);
        } catch (Exception e) {
            result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
            result.addException(new ParamsMergeFailure(ElementType2.BLOCK, target_path, paramNames, e));
        }
    }

    /**
     * Calls sm_overwrite_mask with the contributor-side path first and the target block's path
     * second, then checks the run result.
     */
    public void overwriteMask(String targetModel, String targetPath, MatlabConnection2 conn) {
        String allArgs[] = new String[2];
        allArgs[0] = targetModel;
        allArgs[1] = targetPath;
        conn.callFunction(new String[] { "retValue", "errorMsg" }, "sm_overwrite_mask", allArgs);
        FileOpener.checkRunResult(conn, "sm_overwrite_mask");
    }

    /**
     * Returns maskChanged. If the connection lacks MASK_API support it only logs a warning and
     * still returns true.
     */
    public boolean needsMaskUpdate(MatlabConnection2 conn) {
        if (maskChanged) {
            if (!conn.supports(FeatureFlag.MASK_API))
                LOG.warn("Merge might fail, since MALTAB should be R2012b or higher to update mask with new API.");
            return true;
        }
        return false;
    }

    public boolean hasUserData() {
        return userDataAttr != null;
    }

    /**
     * Mask on/off is decided by comparing the side being written with the other side. Example:
     * is_dst false, the target has no mask values and the contributor has MaskDisplay; then
     * hasMaskOnSrc is false and hasMaskOnDst is true. The list starts 'Mask', 'on', and the
     * attributes then go through sortAndCollect.
     */
    public LinkedList collectParams(boolean is_dst) {
        LinkedList linkedlist = new LinkedList();
        List attrs = filterElements(attributes, targetBlock);
        boolean hasMaskOnSrc = hasMaskValue(attrs, !is_dst);
        boolean hasMaskOnDst = hasMaskValue(attrs, is_dst);
        boolean addMaskOn = !hasMaskOnSrc && hasMaskOnDst;
        boolean addMaskOff = hasMaskOnSrc && !hasMaskOnDst;
        if (addMaskOn) {
            linkedlist.addLast("'Mask'");
            linkedlist.addLast("'on'");
        } else if (addMaskOff) {
            linkedlist.addLast("'Mask'");
            linkedlist.addLast("'off'");
        }
        if (hasMaskOnDst) {
            sortAndCollect(attrs, linkedlist, is_dst);
        } else {
            collectParamPairs(attrs, linkedlist, is_dst);
        }
        return linkedlist;
    }

    public void applyName(String new_name, ExecutionMode mode, BlockPath targetIndex) {
        applyBlockName(sourceBlock, new_name, targetIndex);
    }

    /**
     * True when any mask key, MaskPromptString included, has a non-null value on the chosen side:
     * target values when is_dst is true, source values otherwise.
     */
    private boolean hasMaskValue(List attrs, boolean is_dst) {
        AttributeChange attrchg;
        for (Iterator iterator = attrs.iterator(); iterator.hasNext();) {
            attrchg = (AttributeChange) iterator.next();
            if (isMaskKey(attrchg.getName())) {
                String value = is_dst ? attrchg.getTargetValue() : attrchg.getSourceValue();
                if (value != null)
                    return true;
            }
        }

        return false;
    }

    private boolean isMaskKey(String name) {
        return mask_keys.contains(name) || mask_str_keys.contains(name) || "MaskPromptString".equals(name);
    }

    /**
     * Splits the attributes into four groups and runs collectParamPairs on each in turn, so each
     * group is sorted on its own. The TargetLink step at the end of collectParamPairs also runs
     * once per group. Before version 8, a MaskValueString in the mask-string group is handled
     * first and sets targetLinkHandled, so a TargetLink change in the last group then adds
     * nothing.
     */
    private void sortAndCollect(List attrs, LinkedList linkedlist, boolean is_dst) {
        List mask = new LinkedList();
        List prompt_mask = new LinkedList();
        List mask_str = new LinkedList();
        List other = new LinkedList();
        for (Iterator iterator = attrs.iterator(); iterator.hasNext();) {
        	AttributeChange attrchg = (AttributeChange) iterator.next();
            String name = attrchg.getName();
            if (mask_keys.contains(name))
                mask.add(attrchg);
            else if ("MaskPromptString".equals(name))
                prompt_mask.add(attrchg);
            else if (mask_str_keys.contains(name))
                mask_str.add(attrchg);
            else
                other.add(attrchg);
        }

        collectParamPairs(mask, linkedlist, is_dst);
        collectParamPairs(prompt_mask, linkedlist, is_dst);
        collectParamPairs(mask_str, linkedlist, is_dst);
        collectParamPairs(other, linkedlist, is_dst);
    }

    private void collectParamPairs(List attrs, LinkedList linkedlist, boolean is_dst) {
        // Sorts the given list in place; the comparator puts TreatAsAtomicUnit ahead of every other
        // attribute, ShowSubsystemReinitializePorts included.
        attrs.sort(ATTRIBUTE_ORDER);
        String maskValueString = null;
        AnnotationInfo targetLink = null;
        for (Iterator iterator = attrs.iterator(); iterator.hasNext();) {
            AttributeChange attrchg = (AttributeChange) iterator.next();
            String name = attrchg.getName();
            if (name.equals("UserData")) {
                if (!is_dst)
                    userDataAttr = attrchg;
                continue;
            }
            String value;
            // Same source rule as in collectAttributes: source values on the contributor pass,
            // target values otherwise, and nameValue for Name on the target pass.
            if (!is_dst) {
                value = attrchg.getSourceValue();
            } else if (!name.equals("Name")) {
                value = attrchg.getTargetValue();
            } else {
                if (nameValue == null) {
                    LOG.error((new StringBuilder()).append("Value for ").append(name).append(" attribute not found on map.").toString());
                    throw new NullPointerException();
                }
                value = nameValue.getValue();
            }
            if (value != null) {
                // A MaskValueString containing the placeholder is held back here. It is added,
                // with the placeholder filled in, after the loop.
                if ("MaskValueString".equals(name) && value.contains("[TargetLink]")) {
                    maskValueString = value;
                } else {
                    linkedlist.addLast(quote(name));
                    // Position is passed as given; every other value becomes a char-vector
                    // literal.
                    if (!name.equals("Position"))
                        value = ModelUtils.toCharVectorLiteral(value);
                    linkedlist.addLast(value);
                }
            } else if (isDefaultEmptyKey(name)) {
                linkedlist.addLast(quote(name));
                linkedlist.addLast(quote(""));
            } else if (isPersistentKey(name)) {
                linkedlist.addLast(quote(name));
                linkedlist.addLast(quote("off"));
            } else {
                // A changed TargetLink with no value on the chosen side is remembered from that
                // side's link and sent nowhere directly. An unchanged TargetLink is dropped
                // without a log line.
                if ("TargetLink".equals(name) && !attrchg.getKind().equals(ChangeKind.UNCHANGED)) {
                    targetLink = !is_dst ? attrchg.getSourceLink() : attrchg.getTargetLink();
                    continue;
                }
                if (!"TargetLink".equals(name)) {
                    String what = !is_dst ? "contributor" : "target";
                    LOG.info((new StringBuilder()).append("No ").append(what).append(" value for attribute: ").append(name).toString());
                }
            }
        }

        // The "[TargetLink]" placeholder in MaskValueString is replaced with the block's TargetLink value
        if (ModelUtils.isBeforeVersion8(sourceBlock)) {
            // The other side's block supplies the TargetLink value: the target block on the
            // contributor pass, the source block otherwise.
            Block block = !is_dst ? targetBlock : sourceBlock;
            if (maskValueString != null) {
                // If that block has no TargetLink attribute, the held-back MaskValueString is
                // dropped entirely.
                Attribute attr = block.getAttributeSet().getAttributes().stream().filter(a -> "TargetLink".equals(a.getName())).findFirst().orElse(null);
                if (attr != null) {
                    maskValueString = maskValueString.replace("[TargetLink]", attr.getInfo().getValue());
                    linkedlist.addLast(quote("MaskValueString"));
                    linkedlist.addLast(ModelUtils.toCharVectorLiteral(maskValueString));
                    targetLinkHandled = true;
                }
            } else {
                // With no held-back MaskValueString, the block's own MaskValueString gets its
                // placeholder replaced by the remembered TargetLink value.
                if (targetLink != null && !targetLinkHandled) {
                    Attribute attr = block.getAttributeSet().getAttributes().stream().filter(a -> "MaskValueString".equals(a.getName())).findFirst().orElse(null);
                    if (attr != null) {
                        maskValueString = attr.getInfo().getValue();
                        maskValueString = maskValueString.replace("[TargetLink]", targetLink.getValue());
                        linkedlist.addLast(quote("MaskValueString"));
                        linkedlist.addLast(ModelUtils.toCharVectorLiteral(maskValueString));
                        targetLinkHandled = true;
                    } else {
                        LOG.error("Unable to merge the TargetLink change. The 'MaskValueString' attribute was not found.");
                    }
                }
            }
        } else if (targetLink != null && !is_dst) {
            maskChanged = true;
        }
    }

    private boolean isPersistentKey(String name) {
        return persistent_keys.contains(name);
    }

    /**
     * True for callback names and for Description, Priority, Tag and AttributesFormatString.
     */
    private boolean isDefaultEmptyKey(String name) {
        return def_pnt_str_key.contains(name) || mask_def_pnt_str_keys.contains(name)  || aftr_change_def_pnt_str_keys.contains(name);
    }

    public String describe() {
        SystemElement system = (SystemElement) sourceBlock.getParent();
        BlockPath path = ModelUtils.resolveSystemPathIX(getSourceBlock(), system);
        return formatDescription(LocalizedMessages.formatGlobal(MessageKey.merge_action_update_block_params, sourceBlock.getLabel(), path, describeScope(path)));
    }

    public Block getSourceBlock2() {
        return sourceBlock;
    }

    public Block getTargetBlock3() {
        return targetBlock;
    }

    public BlockPath getTargetIndex() {
        return targetIndex;
    }

    public AnnotationInfo getNameValue() {
        return nameValue;
    }

}
