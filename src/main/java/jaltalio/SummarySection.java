/*
 * Writes the summary page from the comparison's counts and summary stats: one block per category,
 * then a ModelElements block with totals and per-kind details, then a closing Summary block. Every
 * block has the same six children written by writeSection, except that ModelElements writes its
 * totals directly inside itself rather than in a named child.
 */
package jaltalio;

public class SummarySection extends DiffReportSection {
	public SummarySection(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the "Summary" property page.
	 */
	public void writeSummary(XmlWriter writer) {
		ComparisonSide comparison = context.getComparison();
		DiffCounts counts = comparison.getCounts();
		DiffStats summary = comparison.getSummary();

		writeSection(writer, "ConfigParameters", counts
				.getStats(DiffCategory.configParams));
		// Whether model properties show N/A for added and deleted counts comes from a global
		// setting, read as a Boolean each time the page is written.
		writeSection(writer, "ModelProperties", counts
				.getStats(DiffCategory.modelProps), (Boolean) SimDiffSettings.getInstance().metricsCountModelPropsAsOneElement.getValue());
		writeSection(writer, "ModelWorkspaceVariables", counts
				.getStats(DiffCategory.modelWorkspace));
		writeSection(writer, "BaseWorkspaceVariables", counts
				.getStats(DiffCategory.baseWorkspace));
		
		// Passing true makes the root system always show N/A for its added and deleted counts.
		writeSection(writer, "RootSystem", counts
				.getStats(DiffCategory.rootSystem), true);

		writer.openElement("ModelElements");

		// Totals across all model elements.
		DiffStats total = counts.getStats(DiffCategory.total);
		writer.openElement("Diffs");
		writer.writeText(String.valueOf(total.getDiffCount()));
		writer.closeElement();
		writer.openElement("Added");
		writer.writeText(String.valueOf(total.getAddedCount()));
		writer.closeElement();
		writer.openElement("Deleted");
		writer.writeText(String.valueOf(total.getDeletedCount()));
		writer.closeElement();
		writer.openElement("Changed");
		writer.writeText(String.valueOf(total.getChangedCount()));
		writer.closeElement();
		writer.openElement("Unchanged");
		writer.writeText(String.valueOf(total.getUnchangedCount()));
		writer.closeElement();
		writer.openElement("Perc");
		writer.writeText(total.getPercentage());
		writer.closeElement();

		writer.openElement("Details");
		writeSection(writer, "Blocks", counts
				.getStats(DiffCategory.block));
		writeSection(writer, "Lines", counts
				.getStats(DiffCategory.line));
		writeSection(writer, "Annotations", counts
				.getStats(DiffCategory.annotation));
		writeSection(writer, "StateflowObjects", counts
				.getStats(DiffCategory.stateflow));
		writer.closeElement();

		writer.closeElement();

		// The overall summary comes last, taken from getSummary rather than from the per-category
		// counts.
		writeSection(writer, "Summary", summary);
	}

	/**
	 * Numeric form, for categories where added and deleted counts apply.
	 */
	private void writeSection(XmlWriter writer, String name, DiffStats stats) {
		writeSection(writer, name, stats, false);
	}
	
	/**
	 * When the flag is true, Added and Deleted hold the text N/A instead of numbers, while Diffs,
	 * Changed, Unchanged and Perc are still taken from stats; Perc is written as the string that
	 * getPercentage returns.
	 */
	private void writeSection(XmlWriter writer, String name, DiffStats stats, boolean isRootSystemOrChartProps) {
		writer.openElement(name);
		writer.openElement("Diffs");
		writer.writeText(String.valueOf(stats.getDiffCount()));
		writer.closeElement();
		writer.openElement("Added");
		writer.writeText((isRootSystemOrChartProps)  ? "N/A" : String.valueOf(stats.getAddedCount()));
		writer.closeElement();
		writer.openElement("Deleted");
		writer.writeText((isRootSystemOrChartProps)  ? "N/A" : String.valueOf(stats.getDeletedCount()));
		writer.closeElement();
		writer.openElement("Changed");
		writer.writeText(String.valueOf(stats.getChangedCount()));
		writer.closeElement();
		writer.openElement("Unchanged");
		writer.writeText(String.valueOf(stats.getUnchangedCount()));
		writer.closeElement();
		writer.openElement("Perc");
		writer.writeText(stats.getPercentage());
		writer.closeElement();
		writer.closeElement();
	}
}
