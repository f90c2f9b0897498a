package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups print items by category. allEntries keeps the order in which all items were added, across
 * every category.
 */
public class PrintElements {
    private List subsystemEntries = new ArrayList<>();
    private List stateflowCharts = new ArrayList<>();
    private List rootBlocks = new ArrayList<>();
    private List rootBoxes = new ArrayList<>();
    private List nestedBlocks = new ArrayList<>();
    private List nestedBoxes = new ArrayList<>();
    private List allEntries = new ArrayList<>();

    private void addToAll(StateflowItem sm) {
        allEntries.add(sm);
    }

    /**
     * The returned views are read-only, and they still reflect items added later.
     */
    public List getAllEntries() {
        return Collections.unmodifiableList(allEntries);
    }

    public void addStateflowChart(StateflowItem e) {
        stateflowCharts.add(e);
        addToAll(e);
    }

    public void addSubsystem(SubsystemItem e) {
        subsystemEntries.add(e);
        allEntries.add(e);
    }

    public List getSubsystems() {
        return Collections.unmodifiableList(subsystemEntries);
    }

    /**
     * All Stateflow charts to print as a whole
     */
    public List getStateflowCharts() {
        return Collections.unmodifiableList(stateflowCharts);
    }

    /**
     * Nested items come before root items. The lists are fresh copies, so changing them does not
     * affect this object.
     */
    public List getBoxes() {
        return ScreenshotRunner.concatLists(nestedBoxes, rootBoxes);
    }

    public List getBlocks() {
        return ScreenshotRunner.concatLists(nestedBlocks, rootBlocks);
    }

    public void addNestedBlock(StateflowItem e) {
        nestedBlocks.add(e);
        addToAll(e);
    }

    public void addNestedBox(StateflowItem e) {
        nestedBoxes.add(e);
        addToAll(e);
    }

    public void addRootBlock(StateflowItem e) {
        rootBlocks.add(e);
        addToAll(e);
    }

    public void addRootBox(StateflowItem e) {
        rootBoxes.add(e);
        addToAll(e);
    }
}
