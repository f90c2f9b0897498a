/*
 * Orders diff items by a fixed rank of their element's kind: base workspace 0, model workspace 1,
 * configuration sets 2, data 3, system 4, and anything else 100.
 */
package jaltalio;

/**
 * Comparator for comparing {@link DiffItem diff items} by the type of their element.
 */
public class NodeTypeComparator extends AbstractNodeComparator {

    @Override
    public int compareNodes(DiffItem item1, DiffItem item2) {
        ModelElement elem1 = getElement(item1);
        ModelElement elem2 = getElement(item2);
        return Integer.compare( rankOf(elem1), rankOf(elem2) );
    }

    /**
     * The tests run in this order and the first match wins, so an element that is both Data and a
     * configuration set ranks 2. Equal ranks, such as two unknown elements, compare as 0.
     */
    private int rankOf(ModelElement m) {
        if( m instanceof BaseWorkspaceElement )
            return 0;
        if( m instanceof ModelWorkspaceElement )
            return 1;
        if( ModelUtils.isConfigurationSets(m) )
            return 2;
        if( m instanceof Data)
            return 3;
        if( m instanceof SystemElement )
            return 4;
        return 100;
    }

    /**
     * Both arguments must be DiffItem, or the cast throws ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareNodes((DiffItem) o1, (DiffItem) o2);
    }
}
