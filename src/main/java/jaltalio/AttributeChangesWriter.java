package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contributes the information on the changes of each attribute to the complete list of changes
 * pertaining to the given element (node)
 */
public class AttributeChangesWriter extends ReportBase {

  private ChangeSet diff;

  public AttributeChangesWriter(ReportEnvironment environment, ChangeSet diff, Options options, ProgressMonitor progress) {
    super(environment, options, progress);
    this.diff = diff;
  }

  /** Writes the attribute changes for an element. */
  public void writeAttributes(MFileWriter output) {
    output.openStruct("changedAttributes");

    // Collect all difference paths.
    LinkedList changes = new LinkedList();
    // Attribute changes.
    for (AttributeChange attributeChange : (List<AttributeChange>) diff.getAttributeChanges()) {
      DiffUtil.collectChangedFeature(attributeChange, changes);
    }
    // Child changes.
    for (ChildChange child : (List<ChildChange>) diff.getChildChanges()) {
      DiffUtil.collectChangedElements(child, changes);
    }
    // Write the changed values.
    output.openStruct("AC");
    // The index lives on changedAttributes, so each A/LV/RV becomes changedAttributes(n).A and so
    // on.
    output.startIndex2();
    for (Iterator i = changes.iterator(); i.hasNext(); ) {
      AttributeChange attributeChange = (AttributeChange) i.next();
      ChangeKind2 kind = attributeChange.getKind();
      // Unchanged entries are skipped without incrementing, so the indexes stay contiguous.
      if (ChangeKind2.UNCHANGED.equals(kind)) {
        // Write all changed attributes only.
        continue;
      }
      // Name of the property.
      output.openStruct("A");
      output.writeValue(attributeChange.getName());
      output.closeStruct(); // A

      // Base value.
      if ((attributeChange.getBaseNode() != null) && this.environment.getModelListener().isBaseModelIncluded()) {
        output.openStruct("BV");
        output.writeStringField("value", attributeChange.getBaseText());
        output.closeStruct(); // BV
      }

      // Left value.
      if (attributeChange.getLeftNode() != null || attributeChange.isLeftBaseOnly()) {
        ChangeKind status = attributeChange.getLeftStatus();
        output.openStruct("LV");
        // A deleted side records only a status; an unchanged side records only a value, with no
        // status field.
        if (ChangeKind.ADDED.equals(status)) {
          output.writeStringField("value", attributeChange.getLeftText());
          output.writeStringField("status", "Added");
        } else if (ChangeKind.DELETED.equals(status)) {
          output.writeStringField("status", "Deleted");
        } else if (ChangeKind.CHANGED.equals(status)) {
          output.writeStringField("value", attributeChange.getLeftText());
          output.writeStringField("status", "Changed");
        } else {
          assert ChangeKind.UNCHANGED.equals(status);
          output.writeStringField("value", attributeChange.getLeftText());
        }
        output.closeStruct(); // LV
      }

      // Right value.
      if (attributeChange.getRightNode() != null || attributeChange.isRightBaseOnly()) {
        ChangeKind status2 = attributeChange.getRightStatus();
        output.openStruct("RV");
        if (ChangeKind.ADDED.equals(status2)) {
          output.writeStringField("value", attributeChange.getRightText());
          output.writeStringField("status", "Added");
        } else if (ChangeKind.DELETED.equals(status2)) {
          output.writeStringField("status", "Deleted");
        } else if (ChangeKind.CHANGED.equals(status2)) {
          output.writeStringField("value", attributeChange.getRightText());
          output.writeStringField("status", "Changed");
        } else {
          assert ChangeKind.UNCHANGED.equals(status2);
          output.writeStringField("value", attributeChange.getRightText());
        }
        output.closeStruct(); // RV
      }
      // Increment the index. The index is used for all elements.
      // i.e. AC(1), AC(2), ...
      output.incrementIndex();
    }
    output.endIndex2();
    output.closeStruct(); // AC
    output.closeStruct(); // changedAttributes
  }
}
