/*
 * Turns a subsystem block's structured child changes (Port, List and Mask sections) into merge
 * calls for block-parameter merge actions. It holds the source block, the target block and their
 * attribute and child changes. mergeChildren walks the child changes once. Port children go to
 * PortParamsSetter with a port number that findPortNumber picks out, and List children go to
 * ListAttrSetter only when the target block has an external port. Mask children only set the
 * shared maskChanged flag, which subclasses read after this method returns.
 */
package jaltalio;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BlockParamsAction extends AbstractBlockAction {

    private static final Logger LOG = LoggerFactory.getLogger(BlockParamsAction.class);
    protected final Block sourceBlock;
    protected final Block targetBlock;
    protected final List attributes;
    protected final List childElements;
    /**
     * Once true it stays true for the life of the action, because each Mask check is ORed into it,
     * and only a call with is_dst false can set it.
     */
    protected boolean maskChanged = false;

    public BlockParamsAction(DiffItem diffItem, File sourceFile, File targetFile, ActionType actionType,
        Block sourceBlock, Block targetBlock, List attributes, List child_elements) {
    	super(diffItem, sourceFile, targetFile, actionType);
        this.sourceBlock = sourceBlock;
        this.targetBlock = targetBlock;
        this.attributes = attributes;
        this.childElements = child_elements;
    }

    /**
     * Returns the setters' non-empty outputs, each ending in a newline; an empty string means no
     * setter reported anything. The block path always comes from the source block, whatever is_dst
     * is.
     */
    public String mergeChildren(MatlabConnection2 conn, boolean is_dst) {
        StringBuilder mergeString = new StringBuilder();
        String target_path = ModelUtils.formatBlockPath(getSourceBlock(), sourceBlock);
        for (ChildChange child : (List<ChildChange>) childElements) {
            if (child.getName().equals("Port")) {
                String pNumb = findPortNumber(child.getAttributes(), is_dst);
                // A null port number skips the Port section with only a debug log, so nothing
                // about it reaches the returned text.
                if (pNumb != null) {
                    String output = (new PortParamsSetter(child, is_dst)).setPortParams(conn, target_path, pNumb);
                    if (!output.isEmpty()) {
                        mergeString.append(output);
                        mergeString.append("\n");
                    }
                } else {
                    LOG.debug("Missing PortNumber attribute when merging Port structured attribute. It could occur when Port was deleted. Port section might have not been merged.");
                }
                if (!child.getChildElements().isEmpty())
                    LOG.warn("Child elements found for Block's Port section. These might have not been merged.");
            } else if (child.getName().equals("List")) {
                if (ModelUtils.hasExternalPort(targetBlock)) {
                    String out = (new ListAttrSetter(child, is_dst)).setListParams(conn, target_path);
                    if (!out.isEmpty()) {
                        mergeString.append(out);
                        mergeString.append("\n");
                    }
                } else {
                    LOG.debug("List section for non Bus Element block might have not been merged.");
                }
                if (!child.getChildElements().isEmpty())
                    LOG.warn("Child elements found for List section. These might have not been merged.");
            } else if (child.getName().equals("Mask")) {
                // Mask sections count only on the contributor pass; a Mask that differs either in
                // change kind or in state marks the mask as changed.
                if (!is_dst)
                    maskChanged = maskChanged || !child.getChangeKind().equals(ChangeKind2.UNCHANGED) || !child.getState().equals(ChangeState.UNCHANGED);
            } else {
                LOG.warn((new StringBuilder()).append("Merging this kind of element is not currently handled: ").append(child.getKind()).toString());
            }
        }

        return mergeString.toString();
    }

    /* The port is identified by either a PortNumber or an Index attribute */
    private String findPortNumber(List attrList, boolean is_dst) {
        for (Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            AttributeChange attrchg = (AttributeChange) iterator.next();
            if (attrchg.getName().equals("PortNumber") || attrchg.getName().equals("Index")) {
                if (attrchg.getSourceValue() != null)
                    return attrchg.getSourceValue();
                if (is_dst)
                    return attrchg.getTargetValue();
            }
        }

        return null;
    }

    protected DiffRoot getTargetBlock() {
        return wrapElement(targetBlock);
    }

    protected DiffRoot getSourceBlock() {
        return wrapElement(sourceBlock);
    }

    public List getAttributes() {
        return attributes;
    }

    public List getChildChanges() {
        return childElements;
    }

}
