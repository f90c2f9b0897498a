package jaltalio;

import java.util.LinkedList;

/**
 * A representation of all of the attribute differences in a diff result used for generating reports.
 *
 */
public class ChangedAttributesSection extends DiffReportSection {

	/** the attributes changes to be reported */
	private ChangeSet changeSet;

	/**
	 * Creates a new {@link ChangedAttributesSection} for the provided change set.
	 *
	 * @param changeSet
	 *            The diff result for which should be reported.
	 */
	public ChangedAttributesSection(ReportEnvironment env, ChangeSet changeSet, Options options, ProgressMonitor monitor) {
		super(env, options, monitor);
		this.changeSet = changeSet;
	}

	/** Same as {@link #writeChangedAttributes(XmlWriter)}. */
	public void write(XmlWriter w) {
		writeChangedAttributes(w);
	}

	/**
	 * Writes the linearized list of changed attributes of the change set.
	 *
	 * @param w
	 *            The {@link XmlWriter} for constructing the XML report.
	 */
	public void writeChangedAttributes(XmlWriter w) {
		// Nested child changes are flattened into one list together with the direct attribute
		// changes before anything is written.
		w.startElement("changedAttributes"); //$NON-NLS-1$
		final LinkedList<AttributeChange> changes = new LinkedList<AttributeChange>();
		for (AttributeChange change : this.changeSet.getAttributeChanges()) {
			DiffUtil.collectChangedFeature(change, changes);
		}
		for (ChildChange childChange : this.changeSet.getChildChanges()) {
			DiffUtil.collectChangedElements(childChange, changes);
		}
		for (AttributeChange change : changes) {
			// Attributes whose overall kind is unchanged are skipped, so an AC element always
			// stands for a real difference.
			if (!ChangeKind2.UNCHANGED.equals(change.getOverallKind())) {
				w.startElement("AC"); //$NON-NLS-1$
				w.startElement("A"); //$NON-NLS-1$
				w.writeText(change.getAttributeName());
				w.endElement();
				// The base value is shown only if it exists and the environment settings ask for
				// base values.
				if ((change.getBase() != null) && (this.environment.getModelListener().isBaseModelIncluded())) {
					w.startElement("BV"); //$NON-NLS-1$
					w.writeAttribute("value", change.getBaseValue()); //$NON-NLS-1$
					w.endElement();
				}
				// The left side is written when it has a value or was changed, which covers a
				// deletion where the left value is null.
				if ((change.getLeft() != null) || (change.isLeftChanged())) {
					ChangeKind status = change.getLeftStatus();
					w.startElement("LV"); //$NON-NLS-1$
					if (ChangeKind.ADDED.equals(status)) {
						w.writeAttribute("value", change.getLeftValue()); //$NON-NLS-1$
						w.writeAttribute("status", "Added"); //$NON-NLS-1$
					} else if (ChangeKind.DELETED.equals(status)) {
						w.writeAttribute("status", "Deleted"); //$NON-NLS-1$
					} else if (ChangeKind.CHANGED.equals(status)) {
						w.writeAttribute("value", change.getLeftValue()); //$NON-NLS-1$
						w.writeAttribute("status", "Changed"); //$NON-NLS-1$
					} else {
						// Any other status must be unchanged; the value is written without a
						// status.
						assert ChangeKind.UNCHANGED.equals(status);
						w.writeAttribute("value", change.getLeftValue()); //$NON-NLS-1$
					}
					w.endElement();
				}
				// The right side follows the same rules as the left side.
				if ((change.getRight() != null) || (change.isRightChanged())) {
					ChangeKind status = change.getRightStatus();
					w.startElement("RV"); //$NON-NLS-1$
					if (ChangeKind.ADDED.equals(status)) {
						w.writeAttribute("value", change.getRightValue()); //$NON-NLS-1$
						w.writeAttribute("status", "Added"); //$NON-NLS-1$
					} else if (ChangeKind.DELETED.equals(status)) {
						w.writeAttribute("status", "Deleted"); //$NON-NLS-1$
					} else if (ChangeKind.CHANGED.equals(status)) {
						w.writeAttribute("value", change.getRightValue()); //$NON-NLS-1$
						w.writeAttribute("status", "Changed"); //$NON-NLS-1$
					} else {
						assert ChangeKind.UNCHANGED.equals(status);
						w.writeAttribute("value", change.getRightValue()); //$NON-NLS-1$
					}
					w.endElement();
				}
				w.endElement();
			}
		}
		w.endElement();
	}

}
