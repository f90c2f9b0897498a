/*
 * Writes the variable changes of one model node to XML. It collects changed variables from the
 * node's attribute changes and child changes through DiffUtil, drops unchanged ones, and sorts the
 * rest into target-side, contributor-side and changed lists. Each list is then written under its
 * own wrapper element, which appears even when the list is empty.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VariablesWriter extends DiffReportSection {

	private ChangeSet modelNode;

	public VariablesWriter(ReportEnvironment reportEnvironment,
			ChangeSet modelNode, Options reportSettings, ProgressMonitor progressMonitor) {
		
		super(reportEnvironment, reportSettings, progressMonitor);
		this.modelNode = modelNode;
	}

	/** Same as {@link #write(XmlWriter)}. */
	public void writeVariables(XmlWriter writer) {
		write(writer);
	}

	public void write(XmlWriter writer) {

		LinkedList variables = new LinkedList();

		ChangeSet mdl = modelNode;
		Iterator diffIterator = mdl.getAttributeChanges().iterator();
		while (diffIterator.hasNext()) {
			AttributeChange diff = (AttributeChange) diffIterator.next();
			DiffUtil.collectChangedFeature(diff, variables);
		}

		Iterator iterator = mdl.getChildChanges().iterator();
		while (iterator.hasNext()) {
			ChildChange node = (ChildChange) iterator.next();
			DiffUtil.collectChangedElements(node, variables);
		}

		LinkedList addedDeletedLeft = new LinkedList();
		LinkedList addedDeletedRight = new LinkedList();
		LinkedList changed = new LinkedList();

		iterator = variables.iterator();
		while (iterator.hasNext()) {			
			AttributeChange diff = (AttributeChange) iterator.next();
			
			if (ChangeKind2.UNCHANGED.equals(diff.getStatus())) {
				continue;
			}

			// Target-side additions and deletions are checked first, so a variable added or
			// deleted on both sides goes to the left list. Anything else that is not unchanged is
			// treated as changed.
			if (diff.isAddedInTarget() || diff.isDeletedInTarget()) {
				addedDeletedLeft.add(diff);
			} else if (diff.isAddedInContributor() || diff.isDeletedInContributor()) {
				addedDeletedRight.add(diff);
			} else {
				changed.add(diff);
			}
		}

		writeVariables(writer, "addedDeletedLeftVariables", addedDeletedLeft);
		writeVariables(writer, "addedDeletedRightVariables", addedDeletedRight);
		writeVariables(writer, "changedVariables", changed);
	}

	/**
	 * This private overload takes the wrapper name and list and is distinct from the public
	 * one-argument writeVariables. Each variable becomes a VC element with its name in V, followed
	 * by optional BV, LV and RV elements for the base, target and contributor values.
	 */
	private void writeVariables(XmlWriter w, String parent, List variables) {
		w.startElement(parent);

		Iterator vIterator = variables.iterator();
		while (vIterator.hasNext()) {
			AttributeChange diff = (AttributeChange) vIterator.next();

			w.startElement("VC");

			w.startElement("V");
			w.writeText(diff.getName());
			w.endElement();

			// The base value is written only in three-way comparisons and only when a base
			// variable exists.
			if (diff.getBaseVariable() != null && environment.getComparisonMode().isThreeWay()) {
				w.startElement("BV");
				w.writeAttribute("value", diff.getBaseValue());
				w.endElement();
			}

			// isDeletedInTarget lets a deleted variable reach this branch even when
			// getTargetVariable is null. Its LV element then carries status Deleted and no value,
			// while an unchanged one carries a value and no status.
			if (diff.getTargetVariable() != null || diff.isDeletedInTarget()) {
				ChangeKind changeKind = diff.getTargetChangeKind();

				w.startElement("LV");
				if (ChangeKind.ADDED.equals(changeKind)) {
					w.writeAttribute("value", diff.getTargetValue());
					w.writeAttribute("status", "Added");
				} else if (ChangeKind.DELETED.equals(changeKind)) {
					w.writeAttribute("status", "Deleted");
				} else if (ChangeKind.CHANGED.equals(changeKind)) {
					w.writeAttribute("value", diff.getTargetValue());
					w.writeAttribute("status", "Changed");
				} else {
					assert ChangeKind.UNCHANGED.equals(changeKind);
					w.writeAttribute("value", diff.getTargetValue());
				}
				w.endElement();
			}

			// RV follows the same rules as LV, read from the contributor side.
			if (diff.getContributorVariable() != null || diff.isDeletedInContributor()) {
				ChangeKind changeKind = diff.getContributorChangeKind();

				w.startElement("RV");
				if (ChangeKind.ADDED.equals(changeKind)) {
					w.writeAttribute("value", diff.getContributorValue());
					w.writeAttribute("status", "Added");
				} else if (ChangeKind.DELETED.equals(changeKind)) {
					w.writeAttribute("status", "Deleted");
				} else if (ChangeKind.CHANGED.equals(changeKind)) {
					w.writeAttribute("value", diff.getContributorValue());
					w.writeAttribute("status", "Changed");
				} else {
					assert ChangeKind.UNCHANGED.equals(changeKind);
					w.writeAttribute("value", diff.getContributorValue());
				}
				w.endElement();
			}

			w.endElement();
		}

		w.endElement();
	}
}
