package jaltalio;

/**
 * Filter which accepts only nodes with an undoable merge action whose source
 * is not unchanged and whose result is not successful.
 */
class ActionableNodeFilter implements NodeFilter {

    @Override
    public boolean matches(DiffItem diffItem) {
        final MergeAction action = diffItem.getMergeAction();
        // getResult() is assumed non-null for undoable actions; a null result throws a
        // NullPointerException.
        return action != null && action.isUndoable() && !MergeUtils.isSourceUnchanged(diffItem) //
                && !action.getResult().isSuccessful();
    }
}
