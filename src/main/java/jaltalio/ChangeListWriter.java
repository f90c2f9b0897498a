/*
 * Writes the model element changes into the MATLAB struct tree as a changes struct holding up to
 * three struct arrays: added_deleted_left, added_deleted_right and changed. Each array is written
 * only when its list is non-empty. Every entry gets a Diffnum, a Status, a Type and a Name, taken
 * from the ChangeSet of a DiffItem, and changed entries also get a changedAttributes substruct
 * from AttributeChangesWriter. Calls on the MFileWriter stay balanced, with every openStruct
 * closed and every startIndex2 ended, so the writer's current struct returns to where the caller
 * left it.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Creates a list of model element changes for different kinds of involved changes: added/deleted changes and
 * real content changes
 */
public class ChangeListWriter extends ReportBase {

  /**
   * Each list's elements are cast to DiffItem. The lists are stored as given, not copied, so the
   * caller's later changes to them show in the output.
   */
  private LinkedList addedDeletedLeft;
  private LinkedList addedDeletedRight;
  private LinkedList changedItems;

  public ChangeListWriter(
      ReportEnvironment environment, 
      LinkedList addedDeletedLeft,
      LinkedList addedDeletedRight,
      LinkedList changedItems,
      Options options,
      ProgressMonitor progress) {
    
    super(environment, options, progress);
    this.addedDeletedLeft = addedDeletedLeft;
    this.addedDeletedRight = addedDeletedRight;
    this.changedItems = changedItems;
  }

  public void writeChanges(MFileWriter output) {

    // The whole section nests under the caller's current struct, and the final closeStruct returns
    // the writer to that struct.
    output.openStruct("changes");

    // added-deleted-left
    if (!addedDeletedLeft.isEmpty()) {
      output.openStruct("added_deleted_left");
      // The index is kept on the enclosing changes node but printed after this struct's name, so
      // entries come out as added_deleted_left(1).Diffnum, added_deleted_left(2).Diffnum and so
      // on.
      output.startIndex2();
      // Iterate elements
      for (Iterator i = addedDeletedLeft.iterator(); i.hasNext(); ) {
        DiffItem item = (DiffItem) i.next();
        ChangeSet change = item.getChangeSet();

        // Diffnum.
        output.openStruct("Diffnum");
        output.writeValue(formatInteger(change));
        output.closeStruct();

        // Status.
        output.openStruct("Status");
        // Stays empty when the left change is neither added nor deleted, and in that case Status
        // holds only the [] written by openStruct.
        String name = "";
        if (ChangeKind.ADDED.equals(change.getLeftChange())) {
          name = change.getLeftElement().getName();
          output.writeValue("added");
        } else if (ChangeKind.DELETED.equals(change.getLeftChange())) {
          // A deleted element takes its name from the base version.
          name = change.getBaseElement().getName();
          output.writeValue("deleted");
        }
        output.closeStruct();

        // Type.
        output.openStruct("Type");
        output.writeValue(DiffUtil.displayName(change.getModelElement()));
        output.closeStruct();

        // Name.
        output.openStruct("Name");
        output.writeValue(name);
        output.closeStruct();
        // Moves to the next array slot; without it every item would overwrite entry 1.
        output.incrementIndex();
      }
      // Resets the changes node's index to -1 so the next section can start again at 1;
      // startIndex2 would throw if the index were still set.
      output.endIndex2();
      output.closeStruct();
    }
    // added-deleted-right
    if (!addedDeletedRight.isEmpty()) {
      output.openStruct("added_deleted_right");
      output.startIndex2();

      // Iterate elements
      for (Iterator i = addedDeletedRight.iterator(); i.hasNext(); ) {
        DiffItem item = (DiffItem) i.next();
        ChangeSet change = item.getChangeSet();

        // Diffnum.
        output.openStruct("Diffnum");
        output.writeValue(formatInteger(change));
        output.closeStruct();

        // Status.
        output.openStruct("Status");
        String name = "";
        // Same layout as the left block, but the status and the name come from the right side of
        // the change set.
        if (ChangeKind.ADDED.equals(change.getRightChange())) {
          name = change.getRightElement().getName();
          output.writeValue("added");
        } else if (ChangeKind.DELETED.equals(change.getRightChange())) {
          name = change.getBaseElement().getName();
          output.writeValue("deleted");
        }
        output.closeStruct();

        // Type.
        output.openStruct("Type");
        output.writeValue(DiffUtil.displayName(change.getModelElement()));
        output.closeStruct();

        // Name.
        output.openStruct("Name");
        output.writeValue(name);
        output.closeStruct();
        output.incrementIndex();
      }

      output.endIndex2();
      output.closeStruct();
    }
    // changed
    if (!changedItems.isEmpty()) {
      output.openStruct("changed");
      output.startIndex2();

      for (Iterator i = changedItems.iterator(); i.hasNext(); ) {
        DiffItem item = (DiffItem) i.next();
        ChangeSet change = item.getChangeSet();

        // Diffnum.
        output.openStruct("Diffnum");
        output.writeValue(formatInteger(change));
        output.closeStruct();

        // Status.
        output.openStruct("Status");
        // These are two separate checks, so a kind that is neither changed nor conflict leaves
        // Status as [].
        if (ChangeKind2.CHANGED.equals(change.getKind())) {
          output.writeValue("changed");
        }
        if (ChangeKind2.CONFLICT.equals(change.getKind())) {
          output.writeValue("conflict");
        }
        output.closeStruct();

        // Type.
        output.openStruct("Type");
        output.writeValue(DiffUtil.displayName(change.getModelElement()));
        output.closeStruct();

        // Name.
        output.openStruct("Name");
        // Name of the element from the base version,
        // unless the change involves an added element.
        if (change.getBaseElement() == null) {
          // With no base element the name is read from the right element, which must then be
          // non-null.
          output.writeValue(change.getRightElement().getName());
        } 
        else {
          output.writeValue(change.getBaseElement().getName());
        }
        output.closeStruct();

        // Write the changed attributes.
        AttributeChangesWriter attributesWriter = new AttributeChangesWriter(environment, change, reportSettings, monitor);
        // Opens changedAttributes under changed(n) and starts its own index on that node, which
        // leaves the changed index one level up untouched.
        attributesWriter.writeAttributes(output);

        // Increment the index. The index is used for all elements.
        // i.e. changed(1), changed(2), ...
        output.incrementIndex();
      }
      output.endIndex2();
      output.closeStruct();
    }
    output.closeStruct();
  }
}
