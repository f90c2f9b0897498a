package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The report pertaining to changed workspaces which provides the selected difference and a
 * compatible counterpart
 */
public class WorkspaceChangesReport extends ChangeTableBuilder {

  private final static Logger log = LoggerFactory.getLogger(WorkspaceChangesReport.class);
  /**
   * Progress is started once per workspace section that has changes.
   */
  private final ProgressMonitor monitor;
  /** The labels linked from the footer of the report. */
  LinkedList<ReportLabel> labels = new LinkedList<>();
  /** Whether a changed workspace was added; the heading and the footer depend on it. */
  private boolean workspaceAdded = false;

  public WorkspaceChangesReport(ReportEnvironment environment, ProgressMonitor monitor, Options options) {
    super(environment, options);
    // Resetting the shared counter makes label ids start again at C0 for each report, so anchors
    // stay unique only within one report instance.
    ReportLabel.nextId = 0;
    this.monitor = monitor;
  }

  @Override
  public HtmlBlock buildContent() {
    HtmlBlock result = new HtmlBlock();
    // The base workspace comes before the model workspace, and the footer lists the labels in that
    // same order.
    addWorkspaceSection(result, WorkspaceKind.BASE_WORKSPACE);
    addWorkspaceSection(result, WorkspaceKind.MODEL_WORKSPACE);
    return result;
  }

  /** Adds the block describing a difference for a given workspace */
  private void addWorkspaceSection(HtmlBlock result, WorkspaceKind workspaceName) {
    DiffItem diff = environment.getDiffRoot().getWorkspace(workspaceName);
    if (diff != null) {
      ChangeSet changeSet = diff.getChangeSet();
      // Unchanged workspaces are skipped, so a report with no workspace changes has no heading and
      // no footer entry.
      if (!ChangeKind2.UNCHANGED.equals(changeSet.getKind())) {
        // The anchor and heading are emitted only once, for the first changed workspace;
        // workspaceAdded also controls the footer.
        if (workspaceAdded == false) {
          result.add(new Link("WorkspaceChanges"));
          result.add(new Heading(3, new TextNode(messages().text(MessageKey.report_section_workspace))));
        }
        workspaceAdded = true;
        result.add(selectDiff(diff));
      }
    }
  }

  private DiffPart selectDiff(DiffItem diffNode) {
    HtmlBlock result = new HtmlBlock();
    monitor.startProgress();
    addNodeDetails(diffNode, result);
    return result;
  }

  protected void addNodeDetails(DiffItem diffNode, HtmlBlock result) {
    String statusContainerCss;
    String statusConflictCss = "status-container-conflict";
    String statusChangeCss = "status-container-change";
    HtmlBlock imageGrouping = new HtmlBlock();
    imageGrouping.addClass("imageGrouping");

    ChangeState change = diffNode.getState();
    statusContainerCss =
        (ChangeState.CONFLICT.equals(change)) ? statusConflictCss : statusChangeCss;

    Map<String, String> statusContainerClass;
    statusContainerClass = Map.of("class", statusContainerCss + " right-bordered");

    Map<String, String> imgStatusContainerClass;
    imgStatusContainerClass = Map.of("class", statusContainerCss);

    // Tree paths data (target and contributor)
    Table table = new Table();
    table.cssClass("changes-paths-table");
    table.newRow();

    String label1 = LineBreakHtml.toHtml(targetPath(diffNode));
    String label2 = LineBreakHtml.toHtml(contributorPath(diffNode));
    // The target path is preferred; the contributor path is used when the element has no left-side
    // counterpart. Both may be null, and then the label is null.
    String unique = (label1 != null) ? label1 : label2;
    ReportLabel reportLabel = new ReportLabel(unique);
    // The anchor is placed before the header table, so footer links jump to the top of this entry.
    result.add(new Link(reportLabel.getId()));
    labels.add(reportLabel);
    Table headerTable = new Table();
    // Generates the header row for the element whose changes are collected
    addDifferenceHeaderRow(headerTable, diffNode);
    result.add(headerTable);

    // The target path goes in the left cell with a right border and the contributor path in the
    // right cell, both coloured by conflict or change.
    table.addCell(new TextNode(label1), statusContainerClass);
    table.addCell(new TextNode(label2), imgStatusContainerClass);

    imageGrouping.add(table);

    String message;
    // The auditing message depends on whether the model element is a base workspace element;
    // anything else is treated as the model workspace.
    if (diffNode.getChangeSet().getModelElement() instanceof BaseWorkspaceElement) {
      message = messages().text(MessageKey.auditing_report_base_workspace_data);
    } else {
      message = messages().text(MessageKey.auditing_report_model_workspace_data);
    }

    addAttributeTables(diffNode, imageGrouping);
    addAuditing(diffNode, imageGrouping, message, monitor);

    result.add(imageGrouping);
  }

  /**
   * Separates variables, parameters and attributes into three cells of a table. The last cell of
   * the table remains empty.
   *
   * @param diffNode The node in the difference tree from which the summary of changes will be
   *     generated
   * @param result The HTML block representing the diff node
   */
  private void addAttributeTables(DiffItem diffNode, HtmlBlock result) {

    ThreeWayDiff diff = diffNode.getChangeSet();
    LinkedList<AttributeChange> leftAttributes = new LinkedList<>();
    LinkedList<AttributeChange> rightAttributes = new LinkedList<>();
    LinkedList<AttributeChange> betweenAttributes = new LinkedList<>();

    // Each non-ignored attribute goes into exactly one bucket. Left-only or left-base-only changes
    // count as left, right-side ones as right, and any other non-unchanged change counts as
    // between. Unchanged attributes that exist on both sides are dropped.
    for (AttributeChange node : (List<AttributeChange>) diff.getAttributeChanges()) {
      AttributeChange attribute = node;
      ChangeKind2 change = attribute.getKind();
      if (attribute.isIgnored()) {
        // Do not show
      } else if (attribute.isLeftOnly() || (attribute.isLeftBaseOnly() && change != ChangeKind2.UNCHANGED)) {
        DiffEntryCollector.addEntries(attribute, leftAttributes);
      } else if (attribute.isRightOnly() || (attribute.isRightBaseOnly() && change != ChangeKind2.UNCHANGED)) {
        DiffEntryCollector.addEntries(attribute, rightAttributes);
      } else if (change != ChangeKind2.UNCHANGED) {
        DiffEntryCollector.addEntries(attribute, betweenAttributes);
      }
    }
    List<ChildChange> conflictAttributes = diff.getChildChanges();
    // Child changes are not rendered for workspaces; any that are present are only logged.
    if (conflictAttributes != null) {
      if (conflictAttributes.size() > 0) {
        log.error("Workspace node has structured attribute differences");
      }
    }

    HtmlFragment leftAttributesCell = new HtmlFragment();
    HtmlFragment rightAttributesCell = new HtmlFragment();
    HtmlFragment restAttributesCell = new HtmlFragment();

    // All three cells use the variable column title.
    String parameterName = messages().text(MessageKey.col_variable);
    addAttributeRows(leftAttributesCell, leftAttributes, parameterName, "left-element-changes-table");
    addAttributeRows(
        rightAttributesCell, rightAttributes, parameterName, "right-element-changes-table");
    addAttributeRows(
        restAttributesCell, betweenAttributes, parameterName, "justified-element-changes-table");
    
    result.add(leftAttributesCell);
    result.add(rightAttributesCell);
    result.add(restAttributesCell);
  }

  /** Generates the change difference data for each element */
  private void addDifferenceHeaderRow(Table table, DiffItem diffNode) {
    // Zero columns is passed so the column count is not fixed in advance.
    table.setColumns(0);
    table.cssClass("justified-element-changes-table");
    table.newRow();
    // The empty first header cell sits above the status icon column.
    table.addCell(new TextNode(null));
    table.addCell(new TextNode(messages().text(MessageKey.lbl_diff_num)));
    table.addCell(new TextNode(messages().text(MessageKey.type)), cssClassAttributes("th-type"));
    table.addCell(new TextNode(messages().text(MessageKey.name)));

    ChangeKind status = null;
    ChangeSet changeKindTable = diffNode.getChangeSet();
    boolean conflictPresence = false;

    // A null change set stops the report with an exception, because everything after this point
    // dereferences it.
    if (changeKindTable != null) {
      if (changeKindTable.getKind().equals(ChangeKind2.CONFLICT)) {
        // Conflict flag
        conflictPresence = true;
        // A conflict is shown with the changed icon and colour, but marked with the conflict
        // style.
        status = ChangeKind.CHANGED;
      } else if (changeKindTable.getKind().equals(ChangeKind2.CHANGED)) {
        // The left side's change wins; the right side's change is used only when the left side is
        // unchanged. Any other kind leaves status null.
        if (changeKindTable.getLeftChange() != ChangeKind.UNCHANGED)
          status = changeKindTable.getLeftChange();
        else status = changeKindTable.getRightChange();
      }
    } else {
      String message = "Unexpected null difference: " + diffNode.toString();
      log.error(message);
      throw new NullPointerException(message);
    }

    // Appends differences data table to the main diff tree
    table.newRow();
    String img = iconFile(status);
    Map<String, String> iconAttributes = Map.of("alt", statusLabel(status));
    Image2 icon = new Image2(environment.encodeResource(img), iconAttributes);
    TextNode textStart = new TextNode(changeKindTable.getLabel());
    ModelObjectType modelObjectType = ModelObjectType.of(changeKindTable.getModelElement());
    // The icon file name combines the element type and classification, for example
    // node_<type>_<classification>.png.
    String modelObjectTypeName = "node_" + modelObjectType.getValue() + "_" + DiffUtil.classificationName(status) + ".png";
    Map<String, String> typeAttributes = Map.of("alt", modelObjectType.getValue());
    Image2 image = new Image2(environment.encodeResource(modelObjectTypeName), typeAttributes);
    // The type column always reads "Workspace" for this report.
    String currentChange = "Workspace";
    HtmlFragment type = new HtmlFragment();
    type.add(image);
    type.add(new TextNode(LineBreakHtml.toHtml(currentChange)));

    HtmlFragment difference = new HtmlFragment();
    String textPath = LineBreakHtml.toHtml(describeChange(diffNode));
    HtmlBlock statusSign = new HtmlBlock();
    String signType = (conflictPresence) ? "status-conflict" : "status-change";
    statusSign.addClass(signType);
    statusSign.add(new TextNode(textPath));
    difference.add(statusSign);

    table.addCell(icon, imgStatusAttrs);
    table.addCell(textStart, diffNumAttrs);
    String imgTypeCss = colorClass(status);
    Map<String, String> imgTypeClass =
        (imgTypeCss == null) ? cssClassAttributes("img-type") : cssClassAttributes("img-type", imgTypeCss);
    table.addCell(type, imgTypeClass);
    table.addCell(difference);
  }

  /**
   * Computes and returns the identifying path for the input workspace element using the MldElement
   * object name of the elements from the contributor difference tree
   *
   * <p>Example: V1/sub1/subsub2/labelToIdentify
   *
   * @param diffNode The diff node containing the workspace-level diff
   * @return The contributor path leading to the workspace element
   */
  private String contributorPath(DiffItem diffNode) {
    return computePath(diffNode, TreeFlavor.Contributor);
  }

  /**
   * Computes and returns the identifying path for the input workspace element using the MldElement
   * object name of the elements from the target difference tree
   *
   * <p>Example: V1/sub1/subsub2/labelToIdentify
   *
   * @param diffNode The diff node containing the workspace-level diff
   * @return The target path leading to the workspace target element
   */
  private String targetPath(DiffItem diffNode) {
    return computePath(diffNode, TreeFlavor.Target);
  }

  /**
   * Computes and returns the identifying path for the input workspace element using the MldElement
   * object name of the elements from the difference tree of the given flavor. Example:
   * V1/sub1/subsub2/labelToIdentify
   *
   * @param diffNode The diff node containing the workspace-level diff
   * @param flavor Indicating which tree flavor should be used to retrieve the workspace element
   *     labels
   * @return The path leading to the workspace element
   */
  private String computePath(DiffItem diffNode, TreeFlavor flavor) {
    ArrayList<DiffItem> path = new ArrayList<DiffItem>(diffNode.getPathNodes());
    StringBuilder builder = new StringBuilder();

    // Remove the root subsystem
    int startIndex = environment.isMergeMode() ? 1 : 0;

    for (int i = startIndex; i < path.size(); ++i) {
      DiffItem node = path.get(i);
      String label = null;
      switch (flavor) {
        case Contributor:
          {
            ModelElement element = node.getChangeSet().getRightElement();
            // If any node on the path lacks an element on this side, the whole path is null rather
            // than partial.
            if (null == element) return null;
            label = element.getName();
            break;
          }
        case Target:
          {
            ModelElement element = node.getChangeSet().getLeftElement();
            if (null == element) return null;
            label = element.getName();
            break;
          }
        default:
          log.error("Unexpected TreeFlavor value: " + flavor);
          break;
      }
      if (label != null) {
        builder.append(label);
      } else {
        log.error(
            "Null label while computing path for node: "
                + diffNode.getChangeSet().getModelElement().getName());
        return null;
      }
      // A separator goes between labels but not after the last one, for example
      // V1/sub1/labelToIdentify.
      if (i < path.size() - 1) {
        builder.append("/");
      }
    }
    return builder.toString();
  }

  @Override
  public Element2 buildLink() {
    // The footer exists only if buildContent added at least one workspace section; call it after buildContent.
    if (workspaceAdded) {
      HtmlFragment element = new HtmlFragment();
      Link link = new Link("#WorkspaceChanges", new TextNode(messages().text(MessageKey.report_section_workspace)));
      link.cssClass("content-link");
      element.add(link);
      ListBlock listBlock = new ListBlock();
      for (ReportLabel label : labels) {
        Link l = new Link(label.getAnchor(), new TextNode(label.getLabel()));
        l.cssClass("content-link");
        listBlock.add(new Element2(l));
      }
      element.add(listBlock);
      return new Element2(element);
    } else {
      return null;
    }
  }
}
