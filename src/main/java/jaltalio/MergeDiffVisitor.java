package jaltalio;

import java.io.File;

/**
 * This class implements the Diff/Merge tree visitor.  This visitor updates the diff
 * tree data structure with the merge actions to perform.
 */
public class MergeDiffVisitor implements DiffTreeVisitor {
    private final ProgressMonitor progress;
    private MergeActionFactory diffSource;

    public MergeDiffVisitor(ProgressMonitor progress, File basePath, File contribPath) {
        this.progress = progress;
        this.diffSource = new MergeActionFactory(basePath, contribPath);
    }

    @Override
    public WalkResult visitLeaf(DiffItem di) {
        progress.worked(1L);

        return WalkResult.WALK_CHILDREN;
    }

    @Override
    public WalkResult visitNode(DiffItem di) {
        progress.checkCanceled();
            
        progress.worked(1L);
        
        // Calculate which merge action should be taken for this difference node
        MergeAction2 mergeAction = this.diffSource.createMergeAction(di);
        AbstractAddedOrDeletedAction mergeAddedDeletedAction = this.diffSource.createTreeAction(di);
        
        // Delete From Target is only applied within deleted trees to top-level objects
        if (mergeAction != null &&
                (!mergeAction.getType().equals(ActionType.DELETE_FROM_TARGET) ||
                !hasDeletedParent(di) || 
                isCopyAllowed(di))) {
            di.setMergeAction(mergeAction);
        }
        // A DELETED_IN_TARGET action is dropped below a node whose tree change kind is already
        // DELETED, so only the root of a deleted subtree gets it.
        if (mergeAddedDeletedAction != null &&
                (!mergeAddedDeletedAction.getType().equals(ActionType.DELETED_IN_TARGET) ||
                 !hasDeletedAncestor(di))) {
            di.setTreeAction(mergeAddedDeletedAction);
        }
        
        // Done walking subtree if we are doing a copy
        if (mergeAction != null && mergeAction.getType().equals(ActionType.COPY_TO_TARGET)) {
            if (isCopyAllowed(di)) {
                // valid copy, update difference tree node
                di.setMergeAction(mergeAction);
            }
            return WalkResult.DONT_WALK_CHILDREN;
        }
        
        // Done walking subtree if we are doing an add into target
        if (mergeAddedDeletedAction != null && mergeAddedDeletedAction.getType().equals(ActionType.ADDED_IN_TARGET)) {
            return WalkResult.DONT_WALK_CHILDREN;
        }
        
        return WalkResult.WALK_CHILDREN;
    }

    private boolean isCopyAllowed(DiffItem di) {
        // only top-level objects may be copied
        if (StateflowMergeScripts.isTopLevelObject(di.getChange().getElement())) {
            return true;
        }
        
        return false;
    }

    /**
     * Returns true if the DiffItem has an ancestor whose tree change kind
     * is DELETED.
     * @param item the difference tree node
     * @return true if an ancestor node's tree change kind is DELETED
     */
    private boolean hasDeletedAncestor(DiffItem item) {
        // Walks up to the root and checks tree change kinds, while hasDeletedParent checks node
        // change kinds.
        DiffItem p = item.getParent();
        while (p != null) {
            ChangeKind kind = p.getChange().getTreeChangeKind();
            if (kind == ChangeKind.DELETED) {
                return true;
            }
            p = p.getParent();
        }
        
        return false;
    }

    /**
     * Returns true if the DiffItem has an ancestor whose node change kind
     * is DELETED.
     * @param di the difference tree node
     * @return true if an ancestor node's node change kind is DELETED
     */
    private boolean hasDeletedParent(DiffItem di) {
        DiffItem p = di.getParent();
        while (p != null) {
            ChangeKind kind = p.getChange().getNodeChangeKind();
            if (kind == ChangeKind.DELETED) {
                return true;
            }
            p = p.getParent();
        }
        
        return false;
    }
}
