/*
 * Turns lists of diff items into HTML change tables for a report section, with one row per item,
 * optional nested attribute tables and optional audit rows. addChangeTables is the entry point: it
 * sorts items into left, right and justified lists, and createChangeTable sorts each list and
 * calls addChangeRow for every item. addChangeRow picks a classification and a model element, and
 * addChangeCells turns them into cells, adding attributeTable output for changed items and an
 * auditingBlock row when auditing is shown. Attribute values are drawn either as single grid rows
 * or, for port specification entries, as matrix tables that mark moved rows and changed cells.
 * Audit tag icons come from AuditingTagsBuilder.tagLink, which also records each tag in that
 * class's static set.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public abstract class ChangeTableBuilder extends ReportSection {

    private static final Logger logger = LoggerFactory.getLogger(ChangeTableBuilder.class);

    /**
     * Shared cell attribute maps reused for every row; Map.of makes them immutable, so no row can
     * alter another row's attributes.
     */
    final static Map imgStatusAttrs = Map.of("class", "img-status");
    final static Map imgTypeAttrs = Map.of("class", "img-type");
    final static Map diffNumAttrs = Map.of("class", "text-diffnum");

    protected boolean enabled = false;

    protected ChangeTableBuilder(ReportEnvironment environment, Options reportSettings) {
        super(environment, reportSettings);
    }

    /**
     * Overload that passes ProgressMonitor.NONE as the monitor.
     */
    protected void addChangeTables(LinkedList differences, HtmlBlock parentSection, boolean isContainerDiff) {
        addChangeTables(differences, parentSection, isContainerDiff, ProgressMonitor.NONE);
    }

    /**
     * Appends up to three tables to parentSection in a fixed order: left, then right, then
     * justified. The left and right slots always produce output, either a change table or a
     * one-cell message table. The justified table appears only when it has items. isContainerDiff
     * only changes the wording of the empty-side messages.
     */
    protected void addChangeTables(LinkedList differences, HtmlBlock parentSection, boolean isContainerDiff, ProgressMonitor monitor) {

        LinkedList leftChanges = new LinkedList();
        LinkedList rightChanges = new LinkedList();
        LinkedList justifiedChanges = new LinkedList();

        // The predicates are tested in the order moved, added, modified, deleted, and an item goes
        // to the first one that matches. Moved items whose right change is CHANGED and modified
        // items whose left change is CHANGED are also copied into the justified list, so they show
        // up in two tables.
        Iterator iter = differences.iterator();
        while (iter.hasNext()) {
            DiffItem d = (DiffItem) iter.next();
            ChangeSet changeSet = d.getChangeSet();
            if (DiffUtil.isMovedItem(changeSet)) {
                leftChanges.add(d);
                if (ChangeKind.CHANGED.equals(changeSet.getRightChange())) {
                    justifiedChanges.add(d);
                }
            } else if (DiffUtil.isAddedItem(changeSet)) {
                leftChanges.add(d);
            } else if (DiffUtil.isModifiedItem(changeSet)) {
                rightChanges.add(d);
                if (ChangeKind.CHANGED.equals(changeSet.getLeftChange())) {
                    justifiedChanges.add(d);
                }
            } else if (DiffUtil.isDeletedItem(changeSet)) {
                rightChanges.add(d);
            } else {
                justifiedChanges.add(d);
            }
        }

        // Add deletions and removals
        if (!leftChanges.isEmpty()) {
            // The monitor is passed down so that each rendered row can report progress and check
            // for cancellation.
            DiffPart table = createChangeTable(leftChanges, ChangeSide.LEFT, monitor);
            parentSection.add(table);
        } else {
            // A side with no items still gets a table, holding a translated message and a
            // side-specific CSS class, so the left and right slots are always present in the
            // output.
            String messageString = null;
            if (isContainerDiff) {
                messageString = getMessages().translate(MessageKey.report_msg_no_adds_dels_on_target_container);
            } else {
                messageString = getMessages().translate(MessageKey.report_msg_no_adds_dels_on_target);
            }
            DiffPart table = createMessageTable(messageString, "left-empty-element-changes-table");
            parentSection.add(table);
        }

        if (!rightChanges.isEmpty()) {
            DiffPart table = createChangeTable(rightChanges, ChangeSide.RIGHT, monitor);
            parentSection.add(table);
        } else {
            String messageString = null;
            if (isContainerDiff) {
                messageString = getMessages().translate(MessageKey.report_msg_no_adds_dels_on_contrib_container);
            } else {
                messageString = getMessages().translate(MessageKey.report_msg_no_adds_dels_on_contrib);
            }
            DiffPart table = createMessageTable(messageString, "right-empty-element-changes-table");
            parentSection.add(table);
        }

        // Add justified changes report which contains conflicts if present
        if (!justifiedChanges.isEmpty()) {
            DiffPart changesReportTable = createChangeTable(justifiedChanges, ChangeSide.JUSTIFIED, monitor);
            parentSection.add(changesReportTable);
        }
    }

    /**
     * Add auditing to this section of the report.
     *
     * @param difference The (difference) model element to find audit data for.
     * @param p The block to which we should attach the auditing section.
     * @param title The topic name (e.g. "Package Auditing", "Diagram Auditing", etc).
     */
    protected void addAuditing(DiffItem difference, HtmlBlock p, String title, ProgressMonitor monitor) {
        // Items that AuditUtils does not report as auditable return before the cancellation check
        // and add nothing.
        if (!AuditUtils.isAuditable(difference)) {
            return;
        }

        // The monitor is checked before the audit data is gathered and rendered.
        monitor.checkCanceled();

        // Add the auditing section to the topic.
        if (reportSettings.showAuditing()) {
            // auditingBlock returns null when there is no audit entry or none of the configured
            // parts had data, and then neither the block nor its heading is added.
            HtmlBlock nested = auditingBlock(difference);
            if (nested != null) {
                Heading auditLabel = new Heading(4, new TextNode(title));
                nested.setHeading(auditLabel);
                p.add(nested);
            }
        }
    }

    /**
     * Creates an information HTML table containing a simple message
     * that appears in lieu of actual change information (no changes to be output).
     * Returns this table.
     *
     * @param messageText String containing the words to be in the table.
     * @param tableCSSClass String containing the CSS class to be applied to the table.
     */
    private DiffPart createMessageTable(String messageText, String tableCSSClass) {

        // The result is a single row holding a single cell with the message text.
        Table table = new Table();
        // Add a row.
        table.setCssClass(tableCSSClass);
        table.newRow();

        // Add the description.
        table.addCell(new TextNode(messageText));
        return table;
    }

    /**
     * Builds a header row of four columns (status icon, diff number, type, name), sorts the given
     * list in place, then adds one row per item. addChangeRow may add one extra audit row after an
     * item's row. The four header columns match the four cells from addChangeCells and the colspan
     * of 4 used for audit rows.
     */
    private DiffPart createChangeTable(LinkedList difference, ChangeSide side, ProgressMonitor monitor) {

        Table table = new Table();
        table.setBorder(0);

        // Justified is the default class, and LEFT and RIGHT override it.
        String tableCSSClass = "justified-element-changes-table";
        if (side.equals(ChangeSide.LEFT)) {
            tableCSSClass = "left-element-changes-table";
        } else if (side.equals(ChangeSide.RIGHT)) {
            tableCSSClass = "right-element-changes-table";
        }

        table.setCssClass(tableCSSClass);
        table.newRow();

        // Add header
        table.addCell(new TextNode(null)); // status icon column
        table.addCell(new TextNode(getMessages().translate(MessageKey.lbl_diff_num)));
        table.addCell(new TextNode(getMessages().translate(MessageKey.type)), cssClassAttributes(new String[]{"th-type"}));
        table.addCell(new TextNode(getMessages().translate(MessageKey.name)));

        // Sort the differences.
        sortChanges(difference);

        // Add each difference.
        Iterator iter = difference.iterator();
        // The rows follow the sorted order, and each call checks the monitor for cancellation.
        while (iter.hasNext()) {
            addChangeRow((DiffItem) iter.next(), table, side, monitor);
        }

        return table;
    }

    /**
     * Sorts the list of differences in ascending or descending order.
     *
     * @param difference The differences to be sorted.
     */
    protected void sortChanges(LinkedList difference) {
        // DiffItem.comparator gives ascending order, and Collections.reverseOrder wraps it for
        // descending. Collections.sort is stable, so items that compare equal keep their relative
        // order in both directions.
        Comparator comparator = DiffItem.comparator;
        if (reportSettings.sortDescending()) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(difference, comparator);
    }

    /**
     * Checks for cancellation, derives the classification from the change set's status, opens a
     * new row and delegates the cells. If the item has no change set, the error is logged and a
     * NullPointerException is thrown, which ends building the whole table.
     */
    private void addChangeRow(DiffItem item, Table table, ChangeSide side, ProgressMonitor monitor) {
        monitor.checkCanceled();
        ChangeSet diff = item.getChangeSet();

        if (diff != null) {
            // Add diff data - conflict? status, type image, name, description, and multi-table detail.
            boolean isConflict = false;
            ChangeKind classification = null;
            ChangeKind2 kind = diff.getStatus();
            if (kind.equals(ChangeKind2.CONFLICT)) {
                isConflict = true;
                classification = ChangeKind.CHANGED;
            } else if (kind.equals(ChangeKind2.CHANGED)) {
                if (diff.getLeftChange() != ChangeKind.UNCHANGED) {
                    classification = diff.getLeftChange();
                } else {
                    classification = diff.getRightChange();
                }
            }

            // The row is opened before the branches, so each branch fills the same row.
            table.newRow();

            // A moved item that is also changed on the right is listed in both the left and
            // justified tables. On the left it is drawn as DELETED with the base element, and in
            // justified as CHANGED with the right element. The conflict flag still comes from the
            // status.
            if (DiffUtil.isMovedItem(diff) && ChangeKind.CHANGED.equals(diff.getRightChange())) {
                if (side.equals(ChangeSide.LEFT)) {
                    addChangeCells(table, item, ChangeKind.DELETED, isConflict, diff.getBaseElement());
                } else {
                    addChangeCells(table, item, ChangeKind.CHANGED, isConflict, diff.getRightElement());
                }
            } else if (DiffUtil.isModifiedItem(diff) && ChangeKind.CHANGED.equals(diff.getLeftChange())) {
                if (side.equals(ChangeSide.RIGHT)) {
                    addChangeCells(table, item, ChangeKind.DELETED, isConflict, diff.getBaseElement());
                } else {
                    addChangeCells(table, item, ChangeKind.CHANGED, isConflict, diff.getLeftElement());
                }
            } else {
                // All other items use the computed classification and the element chosen by
                // selectDiff, which prefers the left element over the right.
                addChangeCells(table, item, classification, isConflict, selectDiff(item));
            }
            // Each item row reports exactly one unit of progress; audit rows add none.
            monitor.worked(1L);
        } else {
            // The message includes the item's toString so the log identifies which item had no
            // change set.
            String message = "Unexpected null difference: " + item.toString();
            logger.error(message);
            throw new NullPointerException(message);
        }
    }

    /**
     * Adds cells in header order: status icon, diff number, type icon with type name, and a
     * description block. Only CHANGED rows also get the attribute table inside the description
     * cell. When auditing is shown and there is data, it then opens a second row with one cell
     * spanning all four columns.
     */
    private void addChangeCells(Table table, DiffItem item, ChangeKind classification, boolean isconflict, ModelElement diff) {
        ChangeSet changeSet = item.getChangeSet();

        // The translated status label also serves as the status icon's alt text, so both are keyed
        // by the same classification.
        String statusIconStr = iconFile(classification);
        String statusStr = statusLabel(classification);
        Map simpleAttrs = Map.of("alt", statusStr);

        Image2 statusIcon = new Image2(environment.encodeResource(statusIconStr), simpleAttrs);
        TextNode name = new TextNode(changeSet.getDiffNumber());

        // The type icon file name has the form node_<type value>_<classification name>.png, so
        // each element type needs one image per classification.
        ModelObjectType type = ModelObjectType.of(changeSet.getElementType());
        String imageFile = "node_" + type.getValue() + "_" + DiffUtil.classificationName(classification) + ".png";
        Map attrs = Map.of("alt", type.getValue());
        Image2 image = new Image2(environment.encodeResource(imageFile), attrs);

        String typeText = DiffUtil.displayName(changeSet.getElementType());
        String stringValue = LineBreakHtml.toHtml(describeChange(item));

        HtmlFragment typeCell = new HtmlFragment();
        typeCell.append(image);
        typeCell.append(new TextNode(LineBreakHtml.toHtml(typeText)));

        HtmlFragment changeDataMatter = new HtmlFragment();
        HtmlBlock statusBlock = new HtmlBlock();
        // Conflicting items get status-conflict instead of status-change, so the description block
        // is styled differently.
        statusBlock.setCssClass((isconflict ? "status-conflict" : "status-change"));
        statusBlock.add(new TextNode(stringValue));

        changeDataMatter.append(statusBlock);
        // Only CHANGED rows get the attribute sub-table. An empty result is logged as an error,
        // and the row is still completed without it.
        if (classification.equals(ChangeKind.CHANGED)) {
            HtmlFragment statusTable = attributeTable(item);
            if (!statusTable.isEmpty()) {
                changeDataMatter.append(statusTable);
            } else {
                logger.error("Unexpected null attribute changes table.");
            }
        }

        // Add icon, difference #, name, type, and description cells.
        table.addCell(statusIcon, imgStatusAttrs);
        table.addCell(name, diffNumAttrs);
        // When colorClass is null, the type cell keeps only the img-type class and gets no color.
        String colorClass = colorClass(classification);
        if (colorClass != null) {
            table.addCell(typeCell, cssClassAttributes(new String[]{"img-type", colorClass}));
        } else {
            table.addCell(typeCell, cssClassAttributes(new String[]{"img-type"}));
        }
        table.addCell(changeDataMatter);

        // Add the audit details if auditing is displayed.
        if (reportSettings.showAuditing()) {
            HtmlBlock nestedContent = auditingBlock(item);
            if (nestedContent != null) {
                // The colspan of 4 makes the audit cell as wide as the four header columns.
                Map sttr = Map.of("colspan", "4");
                table.newRow();
                table.addCell(nestedContent, sttr);
            }
        }
    }

    /**
     * Maps ADDED, DELETED and CHANGED to color CSS classes; null and every other kind give null.
     */
    protected String colorClass(ChangeKind classification) {
        if (classification == null) {
            return null;
        }
        switch (classification) {
            case ADDED:
                return "color-addition";
            case DELETED:
                return "color-deletion";
            case CHANGED:
                return "color-change";
            default:
                return null;
        }
    }

    /**
     * Returns the description of the element selectDiff picks, left if present and otherwise
     * right. Being protected, it can be overridden to change the description text.
     */
    protected String describeChange(DiffItem item) {
        return selectDiff(item).getDescription();
    }

    /**
     * Returns the left element when it is non-null and otherwise the right element, which may
     * itself be null.
     */
    private ModelElement selectDiff(DiffItem item) {
        ChangeSet diff = item.getChangeSet();
        return diff.getLeftElement() != null ? diff.getLeftElement() : diff.getRightElement();
    }

    /**
     * Returns the translated label for each of the four kinds, including UNCHANGED; any other
     * constant gives null.
     */
    protected String statusLabel(ChangeKind classification) {
        switch (classification) {
            case ADDED:
                return getMessages().translate(MessageKey.added);
            case DELETED:
                return getMessages().translate(MessageKey.deleted);
            case CHANGED:
                return getMessages().translate(MessageKey.changed);
            case UNCHANGED:
                return getMessages().translate(MessageKey.unchanged);
            default:
                return null;
        }
    }

    /**
     * Only the three change kinds have icon files. Null, UNCHANGED and any other kind give null.
     */
    protected String iconFile(ChangeKind classification) {
        if (classification == null) {
            return null;
        }
        switch (classification) {
            case ADDED:
                return "addition_16.png";
            case DELETED:
                return "deletion_16.png";
            case CHANGED:
                return "delta_16.png";
            default:
                return null;
        }
    }

    /**
     * Helper method to create an HTML table which contains attribute changes
     * for an element.
     *
     * @param difference The model difference to check attributes and table, and get values for.
     * @return An HTML fragment containing the attributes as rows, and attribute values in columns, which exist.
     */
    protected HtmlFragment attributeTable(DiffItem difference) {
        // Always returns a fragment, never null. It is empty when difference is null or
        // addAttributeRows adds no table, which addChangeCells logs as an error.
        HtmlFragment table = new HtmlFragment();
        if (difference != null) {
            List diffs = DiffEntryCollector.collectDiffEntries(difference);
            String header = getMessages().translate(MessageKey.attribute);
            addAttributeRows(table, diffs, header, "attribute-changes-table");
        }
        return table;
    }

    /**
     * Add the details of the list of attribute change rows passed to this
     * method. This method handle the display of regular attribute difference
     * rows, as well as attributes that are tables themselves, like the
     * {@code PortSpecificationStruct}.
     *
     * @param table The table to add the attribute difference rows to.
     * @param diffs The complete list of attribute differences to display.
     * @param nameColumn The header text (e.g. "Attribute", or "Action Pin Name").
     * @param typeCSS The CSS class for the part of the table that appears.
     */
    protected void addAttributeRows(HtmlFragment table, List diffs, String nameColumn, String typeCSS) {
        // Splits the entries by name: PortSpecificationStruct entries become stacked label and
        // value tables, and all other entries become rows of one shared grid. Within each group
        // the entries keep their order from diffs. The grid is appended before the stacked table.
        LinkedList unaryDifference = new LinkedList();
        LinkedList tableDifference = new LinkedList();

        Iterator diffIterator = diffs.iterator();
        while (diffIterator.hasNext()) {
            DiffEntry noDes = (DiffEntry) diffIterator.next();
            if (isPortSpecification(noDes)) {
                tableDifference.add(noDes);
            } else {
                unaryDifference.add(noDes);
            }
        }

        // Show base column
        boolean showBase = environment.getComparison().hasBase();

        // The grid header has the name column followed by left, the optional base, and right, and
        // each entry adds one row with cells in the same order.
        if (!unaryDifference.isEmpty()) {
            Table attributeTable = new Table();
            attributeTable.setBorder(0);
            attributeTable.setCssClass(typeCSS);
            attributeTable.newRow();
            attributeTable.addCell(new TextNode(nameColumn), cssClassAttributes(new String[]{"th-attribute"}));

            // Add two or three value headers.
            attributeTable.addCell(new TextNode(getMessages().translate(MessageKey.left_value)));
            if (showBase) {
                attributeTable.addCell(new TextNode(getMessages().translate(MessageKey.base_value)));
            }
            attributeTable.addCell(new TextNode(getMessages().translate(MessageKey.right_value)));

            // Add each difference.
            diffIterator = unaryDifference.iterator();
            while (diffIterator.hasNext()) {
                DiffEntry noDes = (DiffEntry) diffIterator.next();
                attributeTable.newRow();

                // Get the readable attribute name
                attributeTable.addCell(new TextNode(LineBreakHtml.toHtml(noDes.getName())), statusAttrs(noDes.getKind()));

                // buildValuePair returns both values already prefixed with status icons, while
                // each cell's class depends on that side's change kind.
                DiffPair diffPair = buildValuePair(noDes);
                attributeTable.addCell(diffPair.getLeft(), changeStatusAttrs(noDes.getLeftChange()));

                if (showBase) {
                    // The base cell comes from attributeValueCell, which reads the entry's target
                    // value and is never highlighted.
                    attributeTable.addCell(attributeValueCell(noDes), cssClassAttributes(new String[]{"status-no-change"}));
                }

                // Get the diff'd value.
                attributeTable.addCell(diffPair.getRight(), changeStatusAttrs(noDes.getRightChange()));
            }

            // Add the attribute table to the main element table.
            table.append(attributeTable);
        }

        // Add the attributes that are tables themselves.
        if (!tableDifference.isEmpty()) {
            Table tableAttributeTable = new Table();
            tableAttributeTable.setCellSpacing(0);
            tableAttributeTable.setCssClass(typeCSS);

            // Loop through each attribute that is a 'table'.
            diffIterator = tableDifference.iterator();
            while (diffIterator.hasNext()) {
                DiffEntry noDes = (DiffEntry) diffIterator.next();
                tableAttributeTable.newRow();
                tableAttributeTable.addCell(new TextNode(nameColumn), cssClassAttributes(new String[]{"th-attribute"}));
                tableAttributeTable.addCell(new TextNode(LineBreakHtml.toHtml(noDes.getName())), statusAttrs(noDes.getKind()));

                DiffPair diffPair = buildValuePair(noDes);

                if (showBase) {
                    tableAttributeTable.newRow();
                    tableAttributeTable.addCell(new TextNode(getMessages().translate(MessageKey.base_value)));
                    tableAttributeTable.addCell(attributeValueCell(noDes), cssClassAttributes(new String[]{"status-no-change"}));
                }

                tableAttributeTable.newRow();
                tableAttributeTable.addCell(new TextNode(getMessages().translate(MessageKey.left_value)));
                tableAttributeTable.addCell(diffPair.getLeft(), changeStatusAttrs(noDes.getLeftChange()));

                tableAttributeTable.newRow();
                tableAttributeTable.addCell(new TextNode(getMessages().translate(MessageKey.right_value)));
                tableAttributeTable.addCell(diffPair.getRight(), changeStatusAttrs(noDes.getRightChange()));
            }

            // Add the attribute table to the main element table.
            table.append(tableAttributeTable);
        }
    }

    /**
     * Truncates the given String if the 'Truncate long table entries' setting
     * is enabled.
     *
     * @param s The text value to truncate.
     * @return The truncated text value.
     */
    public String truncate(String s) {
        // Null passes through unchanged. When truncation is on and the text is longer than the
        // limit, the first truncateLength characters are kept and "..." is added; with limit 5,
        // "abcdefgh" becomes "abcde...". Text exactly at the limit is returned unchanged.
        if (s == null) {
            return null;
        }
        if (this.reportSettings.truncateLongValues()) {
            if (s.length() > this.reportSettings.truncateLength()) {
                return s.substring(0, this.reportSettings.truncateLength()) + "...";
            }
        }
        return s;
    }

    /**
     * Returns true if the attribute difference is for a
     * {@code PortSpecificationStruct}.
     *
     * @param noDes The attribute difference to check.
     */
    private boolean isPortSpecification(DiffEntry noDes) {
        // The match is exact and case-sensitive on the entry name.
        if ("PortSpecificationStruct".equals(noDes.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Calling equals on the constant handles null: only CONFLICT gives status-conflict, and
     * everything else, including null, gives status-change.
     */
    private Map statusAttrs(ChangeKind2 status) {
        if (ChangeKind2.CONFLICT.equals(status)) {
            return Map.of("class", "status-conflict");
        }
        return Map.of("class", "status-change");
    }

    /**
     * Null and UNCHANGED give status-no-change, and any real change gives status-change plus
     * img-status.
     */
    private Map changeStatusAttrs(ChangeKind kind) {
        if (kind == null || ChangeKind.UNCHANGED.equals(kind)) {
            return Map.of("class", "status-no-change");
        }
        return Map.of("class", "status-change img-status");
    }

    /**
     * For port specification entries, the target annotation is cast to PortSpecTableValue and
     * drawn as a plain table. Other entries show the truncated target text with line breaks
     * converted by LineBreakHtml.
     */
    private DiffPart attributeValueCell(DiffEntry diff) {
        if ("PortSpecificationStruct".equals(diff.getName())) {
            return buildPlainTable(((PortSpecTableValue) diff.getTargetAnnotation()).getTable());
        } else {
            String source = diff.getTargetText();
            source = truncate(source);
            return new TextNode(LineBreakHtml.toHtml(source));
        }
    }

    /**
     * Takes one of three routes. Port specification entries get matrix tables. When highlighting
     * is on, StringDiffHtml diffs the source and ancestor texts and each side is wrapped with its
     * status icon. In every other case, including a null result from diffToHtml, the plain
     * truncated texts are wrapped.
     */
    private DiffPair buildValuePair(DiffEntry diff) {
        DiffPair diffValues = null;
        if ("PortSpecificationStruct".equals(diff.getName())) {
            diffValues = buildPortSpecPair(diff);
        } else if (reportSettings.highlightAttributeDiffs()) {
            // The truncation settings are passed to diffToHtml instead of truncating the texts
            // before the diff.
            diffValues = StringDiffHtml.diffToHtml(diff.getSourceText(), diff.getAncestorText(), reportSettings.truncateLongValues(), reportSettings.truncateLength());
            if (diffValues != null) {
                diffValues = new DiffPair(wrapStatusCell(diff.getLeftChange(), diffValues.getLeft()), wrapStatusCell(diff.getRightChange(), diffValues.getRight()));
            }
        }

        // This check covers both the case where highlighting is off and the case where diffToHtml
        // returned null.
        if (diffValues == null) {
            String source = diff.getSourceText();
            String right = diff.getAncestorText();
            source = truncate(source);
            right = truncate(right);
            diffValues = new DiffPair(
                wrapStatusCell(diff.getLeftChange(), new HtmlTextNode(new TextNode(LineBreakHtml.toHtml(source)))),
                wrapStatusCell(diff.getRightChange(), new HtmlTextNode(new TextNode(LineBreakHtml.toHtml(right)))));
        }
        return diffValues;
    }

    /**
     * Builds matrix table rendering for a {@code PortSpecificationStruct}
     * attribute. Draws cell background colour where cells have been changed.
     *
     * @param diff The attribute difference to render.
     */
    private DiffPair buildPortSpecPair(DiffEntry diff) {
        // Both annotations are cast to PortSpecTableValue, so any other annotation type throws
        // ClassCastException here.
        AnnotationInfo source = diff.getSourceAnnotation();
        AnnotationInfo target = diff.getAncestorAnnotation();

        TableModelData sourceData = ((PortSpecTableValue) source).getTable();
        TableModelData targetData = ((PortSpecTableValue) target).getTable();

        // Do the matching.
        ComparisonResult matcher = ComparisonResult.compare(sourceData, targetData);
        // process() runs before the matches and changes are read from the matcher.
        matcher.process();

        // Build row index maps in both directions.
        HashMap sourceRowMap = new HashMap();
        HashMap targetRowMap = new HashMap();
        Iterator iter = matcher.getMatches().iterator();
        while (iter.hasNext()) {
            MatchPair pair = (MatchPair) iter.next();
            int left = pair.getLeft().getIndex();
            int right = pair.getRight().getIndex();
            sourceRowMap.put(left, right);
            targetRowMap.put(right, left);
        }

        // Change pairs are mapped the same way, and these maps are what buildMatrixTable uses to
        // mark moved rows.
        HashMap sourceChangeMap = new HashMap();
        HashMap targetChangeMap = new HashMap();

        Iterator iter2 = matcher.getChanges().iterator();
        while (iter2.hasNext()) {
            ChangePair pair = (ChangePair) iter2.next();
            int left = pair.getLeft().getIndex();
            int right = pair.getRight().getIndex();
            sourceChangeMap.put(left, right);
            targetChangeMap.put(right, left);
        }

        // Construct output tables.
        Table sourceTable = buildMatrixTable(sourceData, sourceChangeMap);
        Table targetTable = buildMatrixTable(targetData, targetChangeMap);

        return new DiffPair(sourceTable, targetTable);
    }

    /**
     * Builds a table of the given data, marking moved rows and highlighting changed cells.
     *
     * @param tableData Source or target table being rendered.
     * @param rowMovedMap Map of moved row indexes are (table index, other table index) pairs.
     */
    private Table buildMatrixTable(TableModelData tableData, HashMap rowMovedMap) {

        // The header row has a blank index column followed by the table's column names; the data
        // rows are numbered from 1.
        Table infoTable = new Table();
        infoTable.setBorder(0);
        infoTable.setCssClass("attribute-changes-table");
        infoTable.newRow();

        String[] columnHeaders = tableData.getColumnNames();

        infoTable.addCell(new TextNode(""), cssClassAttributes(new String[]{"th-attribute"}));
        for (int index = 0; index < columnHeaders.length; index++) {
            infoTable.addCell(new TextNode(columnHeaders[index]), cssClassAttributes(new String[]{"th-attribute"}));
        }

        // Add each row.
        for (int i = 0; i < tableData.getRowCount(); i++) {
            infoTable.newRow();

            // Highlight indexes for moved rows.
            Integer targetRow = (Integer) rowMovedMap.get(i);
            if (targetRow != null && i != targetRow) {
                HtmlFragment indexCell = new HtmlFragment();
                String moveName = "tt_row_swap_16.png";
                // The tooltip receives the row's own position and its counterpart's position, both
                // converted to 1-based.
                Map indexAttrs = Map.of("alt", moveName, "title", LocalizedMessages.formatGlobal(MessageKey.html_tooltip_row_moved, (i + 1), (targetRow + 1)));
                Image2 indexIcon = new Image2(environment.encodeResource(moveName), indexAttrs);
                indexCell.append(indexIcon);
                indexCell.append(new TextNode((i + 1) + " (" + (targetRow + 1) + ")"));
                infoTable.addCell(indexCell);
            } else {
                Map sattr = Map.of("style", "padding-left:22px");
                infoTable.addCell(new TextNode(Integer.valueOf(i + 1)), sattr);
            }

            // Add each cell
            for (int j = 0; j < tableData.getColumnCount(); j++) {
                String cellVal = tableData.getValueAt(i, j);
                // The cell's diff kind picks a highlight class, and cells whose kind maps to no
                // class are added without one.
                ChangeKind diffCode = tableData.getCellDiff(i, j).getKind();
                String cssClass = highlightClass(diffCode);
                if (cssClass != null) {
                    infoTable.addCell(new TextNode(LineBreakHtml.toHtml(cellVal)), cssClassAttributes(new String[]{cssClass}));
                } else {
                    infoTable.addCell(new TextNode(LineBreakHtml.toHtml(cellVal)));
                }
            }
        }

        return infoTable;
    }

    /**
     * Constructs and returns a table with no diff highlights - just a
     * plaintext table of the provided TableModelData.
     *
     * @param tableData TableModelData to render.
     * @return Table
     */
    private Table buildPlainTable(TableModelData tableData) {
        // Same layout as buildMatrixTable, with a blank corner cell, column headers and 1-based
        // row numbers, but with no move markers, padding or cell highlights.
        Table infoTable = new Table();
        infoTable.setBorder(0);
        infoTable.setCssClass("attribute-changes-table");
        infoTable.newRow();

        String[] columnHeaders = tableData.getColumnNames();

        infoTable.addCell(new TextNode(""), cssClassAttributes(new String[]{"th-attribute"}));
        for (int index = 0; index < columnHeaders.length; index++) {
            infoTable.addCell(new TextNode(columnHeaders[index]), cssClassAttributes(new String[]{"th-attribute"}));
        }

        // Add each row.
        for (int i = 0; i < tableData.getRowCount(); i++) {
            infoTable.newRow();

            // Add the row number.
            infoTable.addCell(new TextNode(Integer.valueOf(i + 1)));

            // Add each cell
            for (int j = 0; j < tableData.getColumnCount(); j++) {
                String cellVal = tableData.getValueAt(i, j);
                infoTable.addCell(new TextNode(LineBreakHtml.toHtml(cellVal)));
            }
        }

        return infoTable;
    }

    /**
     * Null-safe mapping of ADDED, DELETED and CHANGED to cell highlight classes; other kinds give
     * null.
     */
    private String highlightClass(ChangeKind cond) {
        if (cond == null) {
            return null;
        }
        switch (cond) {
            case ADDED:
                return "highlight-table-cell-addition";
            case DELETED:
                return "highlight-table-cell-deletion";
            case CHANGED:
                return "highlight-table-cell-change";
            default:
                return null;
        }
    }

    /**
     * Puts a status icon, with its translated label as alt text, in front of the value only when
     * the kind is a real change. For null or UNCHANGED the fragment holds just the value.
     */
    private HtmlFragment wrapStatusCell(ChangeKind cond, DiffPart value) {
        HtmlFragment cell = new HtmlFragment();
        if (cond != null && !ChangeKind.UNCHANGED.equals(cond)) {
            String status_icon = iconFile(cond);
            Map iconAttrs = Map.of("alt", statusLabel(cond));
            cell.append(new Image2(environment.encodeResource(status_icon), iconAttrs));
        }
        cell.append(value);
        return cell;
    }

    /**
     * Returns a block suitable for display auditing information
     *
     * @return Block or null if no auditing information is available of present.
     */
    private HtmlBlock auditingBlock(DiffItem difference) {
        // Get the audit details for the given node.
        AuditEntry audit = AuditManager.getInstance().getAudit(difference);

        if (audit != null) {
            // There is an audit trail for this element, show the
            // audit entry details as configured in the auditing options.
            HtmlBlock auditBlock = new HtmlBlock();
            auditBlock.setCssClass("auditing-data");

            boolean hasContent = false;

            // Add the "Will not / will be reviewed" status line, if configured
            if (reportSettings.showAuditStatus()) {
                String imageFile = null;
                String statusText = null;

                // Reviewed entries get a checkmark icon before the label, while unreviewed ones
                // leave imageFile null and show only the text.
                if (audit.isReviewed()) {
                    imageFile = "audit-status-checkmark_16.png";
                    statusText = getMessages().translate(MessageKey.auditing_reviewed);
                } else {
                    statusText = getMessages().translate(MessageKey.auditing_not_reviewed);
                }
                HtmlFragment statusLine = new HtmlFragment();
                if (imageFile != null) {
                    Map attrSet = Map.of("alt", statusText);
                    statusLine.append(new Image2(environment.encodeResource(imageFile), attrSet));
                }
                // labelSpan wraps the status text in a span with class auditing-label.
                statusLine.append(new TextNode(AuditingTagsBuilder.labelSpan(statusText)));
                auditBlock.add(new HtmlBlock(statusLine));
                hasContent = true;
            }

            // Add the Tags section, if configured.
            Set tags = audit.getTags();
            // The tags block needs its setting on and a non-null, non-empty tag set. Sorting uses
            // the tags' natural ordering, so Collections.sort needs them to be Comparable.
            if (reportSettings.showAuditTags() && tags != null && !tags.isEmpty()) {

                // Sort the tags by name.
                List sortedTags = new ArrayList(tags);
                Collections.sort(sortedTags);

                HtmlFragment tagSection = new HtmlFragment();
                String textString = AuditingTagsBuilder.labelSpan(getMessages().translate(MessageKey.auditing_report_tags_label));
                TextNode textValue = new TextNode(textString);
                tagSection.append(textValue);

                // Add the tag links.
                if (sortedTags != null && !sortedTags.isEmpty()) {
                    // buildTagCells goes through AuditingTagsBuilder.tagLink, which also adds each
                    // tag to that class's static set, so that class's tag list includes it.
                    HtmlFragment tagsList = buildTagCells(sortedTags);
                    tagSection.append(tagsList);
                } else {
                    textValue.setText(textString + " " + getMessages().translate(MessageKey.auditing_report_tags_none));
                }

                auditBlock.add(new HtmlBlock(tagSection));
                hasContent = true;
            }

            // Add the Comments section, if configured
            String comment = audit.getComment();
            if (reportSettings.showAuditComments() && comment != null && !comment.isEmpty()) {
                // The comment has its line breaks converted by LineBreakHtml and is placed after
                // the label span.
                comment = LineBreakHtml.toHtml(comment);
                String textString = AuditingTagsBuilder.labelSpan(getMessages().translate(MessageKey.auditing_report_comments_label) + " ") + comment;
                auditBlock.add(new HtmlBlock(new TextNode(textString)));
                hasContent = true;
            }

            // Add the user section, if configured
            String users = audit.getUser();
            // The user and timestamp blocks both get the auditing-float class.
            if (reportSettings.showAuditUser() && users != null && !users.isEmpty()) {
                users = LineBreakHtml.toHtml(users);
                String textString = AuditingTagsBuilder.labelSpan(getMessages().translate(MessageKey.auditing_report_user_label) + " ") + users;
                HtmlElement dataBlock = new HtmlBlock(new TextNode(textString));
                dataBlock.setCssClass("auditing-float");
                auditBlock.add(dataBlock);
                hasContent = true;
            }

            // Add the timestamp section, if configured
            if (reportSettings.showAuditTimestamp()) {
                if (audit.getTimestamp() != null) {
                    // A null timestamp skips this part even when the setting is on; otherwise
                    // AuditUtils.formatDate formats it.
                    String textString = AuditingTagsBuilder.labelSpan(getMessages().translate(MessageKey.auditing_report_timestamp_label) + " ") + AuditUtils.formatDate(audit.getTimestamp());
                    HtmlElement dataBlock = new HtmlBlock(new TextNode(textString));
                    dataBlock.setCssClass("auditing-float");
                    auditBlock.add(dataBlock);
                    hasContent = true;
                }
            }

            // When every part was skipped, null is returned instead of an empty block.
            if (hasContent) {
                return auditBlock;
            }
        }
        return null;
    }

    /**
     * Adds one small-icon tag link per tag, in list order.
     */
    protected HtmlFragment buildTagCells(List tags) {
        HtmlFragment cell = new HtmlFragment();

        Iterator iter = tags.iterator();
        while (iter.hasNext()) {
            Tag tag = (Tag) iter.next();
            cell.append(AuditingTagsBuilder.tagLink(this.environment, tag, IconSize.SMALL));
        }

        return cell;
    }

    /**
     * Keeps only the last path component of reportFileName and places it in the report directory,
     * so "out/a/report.html" resolves to report.html inside getReportDir().
     */
    protected File outputFile(String reportFileName) {
        File noContextual = new File(reportFileName);
        return new File(environment.getReportDir(), noContextual.getName());
    }
}
