package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Iterates the attribute changes and forwards them for output
 */
public class VariableChangesWriter extends ReportBase {

  private ChangeSet diff;

  public VariableChangesWriter(ReportEnvironment environment, ChangeSet diff, Options options, ProgressMonitor progress) {
    super(environment, options, progress);
    this.diff = diff;
  }

  /**
   * Writes the variable changes for an element.
   */
  public void writeVariables(MFileWriter output) {

    // Collect all difference paths.
    LinkedList attributeChanges = new LinkedList();
    // Attribute changes.
    for (AttributeChange attributeChange : (List<AttributeChange>) diff.getAttributeChanges()) {
      DiffUtil.collectChangedFeature(attributeChange, attributeChanges);
    }
    // Child changes.
    for (ChildChange child : (List<ChildChange>) diff.getChildChanges()) {
      DiffUtil.collectChangedElements(child, attributeChanges);
    }
    // Partition the variables into classes to be written into different structs.
    List addedDeletedLeftVariables = new LinkedList();
    List addedDeletedRightVariables = new LinkedList();
    List otherVariables = new LinkedList();
    for (Iterator i = attributeChanges.iterator(); i.hasNext(); ) {
      AttributeChange attributeChange = (AttributeChange) i.next();
      ChangeKind2 kind = attributeChange.getKind();
      if (ChangeKind2.UNCHANGED.equals(kind)) {
        continue;
      }
      // Unlike the HTML report, base-only changes count as left or right here regardless of their
      // kind, since unchanged items were already skipped.
      if (attributeChange.isLeftOnly() || (attributeChange.isLeftBaseOnly())) {
        addedDeletedLeftVariables.add(attributeChange);
      } else if (attributeChange.isRightOnly() || (attributeChange.isRightBaseOnly())) {
        addedDeletedRightVariables.add(attributeChange);
      } else {
        otherVariables.add(attributeChange);
      }
    }
    // Write out variables in groups by left, right and changed
    writeVariableList(output, "addedDeletedLeftVariables", addedDeletedLeftVariables);
    writeVariableList(output, "addedDeletedRightVariables", addedDeletedRightVariables);
    writeVariableList(output, "changedVariables", otherVariables);
  }

  /**
   * Writes an array of a  homogeneous list of variables.
   * 
   * @param output The MATLAB file writer being used.
   * @param structName The name of the result struct array.
   * @param variables All variable changes of a single kind.
   */
  private void writeVariableList(MFileWriter output, String structName, List variables) {
    // Write the changed values.
    output.openStruct(structName);
    // Indexing lives on the group struct, giving structName(n).V, structName(n).LV and so on.
    output.openStruct("VC");
    output.startIndex2();
    for (Iterator i = variables.iterator(); i.hasNext(); ) {
      AttributeChange attributeChange = (AttributeChange) i.next();

      // Name of the property.
      output.openStruct("V");
      output.writeValue(attributeChange.getName());
      output.closeStruct(); // V

      // Base value.
      if ((attributeChange.getBaseNode() != null) && this.environment.getModelListener().isBaseModelIncluded()) {
        output.openStruct("BV");
        output.writeStringField("value", attributeChange.getBaseText());
        output.closeStruct(); // BV
      }

      ChangeKind status;
      // Left value.
      if (attributeChange.getLeftNode() != null || attributeChange.isLeftBaseOnly()) {
        status = attributeChange.getLeftStatus();
        output.openStruct("LV");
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
        status = attributeChange.getRightStatus();
        output.openStruct("RV");
        if (ChangeKind.ADDED.equals(status)) {
          output.writeStringField("value", attributeChange.getRightText());
          output.writeStringField("status", "Added");
        } else if (ChangeKind.DELETED.equals(status)) {
          output.writeStringField("status", "Deleted");
        } else if (ChangeKind.CHANGED.equals(status)) {
          output.writeStringField("value", attributeChange.getRightText());
          output.writeStringField("status", "Changed");
        } else {
          assert ChangeKind.UNCHANGED.equals(status);
          output.writeStringField("value", attributeChange.getRightText());
        }
        output.closeStruct(); // RV
      }
      // Increment the index. The index is used for all elements.
      // i.e. V(1), V(2), ...
      output.incrementIndex();
    }
    output.endIndex2();
    output.closeStruct(); // VC
    output.closeStruct(); // structName
  }
}
