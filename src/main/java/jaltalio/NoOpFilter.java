/*
 * Element filter that accepts diff items whose merge action is an AbstractNoOpAction.
 * MultiElementMergeJob.runMerge uses it to take those items out before merging.
 */
package jaltalio;

class NoOpFilter implements ElementFilter
{
    final MultiElementMergeJob owner;

    NoOpFilter(MultiElementMergeJob multiElementMergeJob)
    {
        owner = multiElementMergeJob;
    }

    public boolean isNoOp(DiffItem element)
    {
        MergeAction2 action = element.getMergeAction();
        return action != null && action instanceof AbstractNoOpAction;
    }

    @Override
    public boolean test(Object element)
    {
        return isNoOp((DiffItem) element);
    }
}
