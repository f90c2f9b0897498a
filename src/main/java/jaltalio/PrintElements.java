/*
 * Collects the items chosen for printing and sorts them into lists by kind: subsystems, whole
 * charts, and blocks and boxes that are either nested subcharts or sit at the chart root. Every
 * add method also appends to one combined list, which keeps call order across all kinds; manifest
 * resolution and moving walk that list. Most getters return read-only views. The block and box
 * getters instead build a fresh list with the nested items first and the root items after them.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintElements {
    private List<SubsystemItem> subsystemEntries = new ArrayList<>();
    private List<StateflowItem> stateflowCharts = new ArrayList<>();
    private List<StateflowItem> rootBlocks = new ArrayList<>();
    private List<StateflowItem> rootBoxes = new ArrayList<>();
    private List<StateflowItem> nestedBlocks = new ArrayList<>();
    private List<StateflowItem> nestedBoxes = new ArrayList<>();
    /**
     * Holds every added item in call order, whatever its kind.
     */
    private List<PrintItem> allEntries = new ArrayList<>();

    private void addToAll(StateflowItem sm) {
        allEntries.add(sm);
    }

    public List<PrintItem> getAllEntries() {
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

    public List<SubsystemItem> getSubsystems() {
        return Collections.unmodifiableList(subsystemEntries);
    }

    /**
     * All Stateflow charts to print as a whole
     */
    public List<StateflowItem> getStateflowCharts() {
        return Collections.unmodifiableList(stateflowCharts);
    }

    public List<StateflowItem> getBoxes() {
        return ScreenshotRunner.concatLists(nestedBoxes, rootBoxes);
    }

    public List<StateflowItem> getBlocks() {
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
