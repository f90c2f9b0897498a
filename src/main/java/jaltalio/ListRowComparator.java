package jaltalio;

import java.util.Comparator;

/**
 * A <code>Comparator</code> for <code>DiffItems</code>s that orders items
 * first by their rank on the side of the comparison selected by the tree
 * flavor, and then by the model elements of their change sets.
 */
public class ListRowComparator extends DiffItemComparator implements Comparator {

    /**
     * A lower rank sorts first. Items that are neither primary nor secondary for the chosen side
     * fall into the third rank.
     */
    private static int FIRST_RANK = 1;
    private static int SECOND_RANK = 2;
    private static int THIRD_RANK = 3;

    private TreeFlavor treeFlavor;
    final ModelElementComparator comparator;

    public ListRowComparator(TreeFlavor aTreeFlavor) {
        this.treeFlavor = aTreeFlavor;
        this.comparator = new ModelElementComparator();
    }

    @Override
    public int compareItems(DiffItem left, DiffItem right) {
        ChangeSet leftChangeSet = left.getChangeSet();
        ChangeSet rightChangeSet = right.getChangeSet();

        // starts by comparing the contribution to the target or the target to the
        // contribution according the option selected by the user
        int result = compareSides(leftChangeSet, rightChangeSet);
        // Items on different ranks are ordered by rank alone; model elements are only compared
        // within the same rank.
        if (result != 0) {
            return result;
        }

        ModelElement leftResult = leftChangeSet.getElement();
        ModelElement rightResult = rightChangeSet.getElement();

        result = this.comparator.comparePrimary(leftResult, rightResult);
        if (result != 0) {
            return result;
        }
        return this.comparator.compareSecondary(leftResult, rightResult);
    }

    private int compareSides(ChangeSet leftChangeSet, ChangeSet rightChangeSet) {
        int leftValue = 0;
        int rightValue = 0;
        // Any flavour other than Target is ranked from the contribution side.
        if (this.treeFlavor.equals(TreeFlavor.Target)) { // looking from target to contribution
            leftValue = targetRank(leftChangeSet);
            rightValue = targetRank(rightChangeSet);
        } else { // looking from contributed to target
            leftValue = contribRank(leftChangeSet);
            rightValue = contribRank(rightChangeSet);
        }

        // Integer.compare avoids the overflow risk of subtracting ranks.
        return Integer.compare(leftValue, rightValue);
    }

    private int targetRank(ChangeSet item) {
        if (DiffUtil.isTargetPrimary(item)) {
            return FIRST_RANK;
        } else if (DiffUtil.isTargetSecondary(item)) {
            return SECOND_RANK;
        } else {
            return THIRD_RANK;
        }
    }

    private int contribRank(ChangeSet item) {
        if (DiffUtil.isContribPrimary(item)) {
            return FIRST_RANK;
        } else if (DiffUtil.isContribSecondary(item)) {
            return SECOND_RANK;
        } else {
            return THIRD_RANK;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be DiffItems, or the cast throws ClassCastException.
        return this.compareItems((DiffItem) o1, (DiffItem) o2);
    }
}
