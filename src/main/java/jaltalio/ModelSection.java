/*
 * Writes the model element for the comparison's model root: its diff number, its audit record and
 * its changed attributes, in that order, inside one model element.
 */
package jaltalio;

public class ModelSection extends DiffReportSection {
	public ModelSection(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the model section (under <model></model>), unless the model
	 * root is missing or unchanged.
	 */
	public void writeModel(XmlWriter writer) {
		DiffItem model = context.getComparison().getModelRoot();
		// A null root or an UNCHANGED change type means no model element is written at all.
		if (model == null
				|| ChangeKind2.UNCHANGED.equals(model.getChangeSet()
						.getChangeType())) {
			return;
		}

		writer.openElement("model");
		
		writer.openElement("Diffnum");
		writer.writeText(model.getDiffNumber().toString());
		writer.closeElement();

		// The audit record is looked up in the shared AuditManager for this root item.
		AuditingSection auditingSection = new AuditingSection(this.context,
				AuditManager.getInstance().getAudit(model), this.options,
				this.options3);
		auditingSection.writeAuditing(writer);

		ChangedAttributesSection changedAttributesSection = new ChangedAttributesSection(
				context, model.getChangeSet(), options, options3);
		changedAttributesSection.writeChangedAttributes(writer);

		writer.closeElement();
	}
}
