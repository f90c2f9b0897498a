/*
 * Renders the model information tables of the report's general section. modelSection builds one
 * table per model, with rows for the file name and suffix, the subsystem path when the compared
 * system is not the root, the directory, the version, and whether links are broken. The base model
 * is shown only in three-way comparisons, target and contributor always. A shorter output table
 * appears only when the output file differs from the target file.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelInfoSection extends ReportSection {

	public ModelInfoSection(ReportEnvironment env, Options options) {
		super(env, options);
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();

		if (environment.getComparisonMode().isThreeWay()) {
			DiffPart baseDp = modelSection(messages().getString(
							MessageKey.report_base_model),
					environment.getBaseSuffix(), environment
							.getBaseFile(),
					environment.isBaseLinksBroken(), environment
							.getBaseSystem(), environment
							.getBaseVersion());
			div.add(baseDp);
		}

		DiffPart targetDp = modelSection(messages().getString(
						MessageKey.report_target_model),
				environment.getTargetSuffix(), environment
						.getTargetFile(),
				environment.isTargetLinksBroken(), environment
						.getTargetSystem(), environment
						.getTargetVersion());
		div.add(targetDp);

		DiffPart contributorDp = modelSection(messages().getString(
						MessageKey.report_contrib_model),
				environment.getContributorSuffix(), environment
						.getContributorFile(),
				environment.isContributorLinksBroken(), environment
						.getContributorSystem(), environment
						.getContributorVersion());
		div.add(contributorDp);

		// When the output file equals the target file its name and directory already appear in the
		// target table, so the output table is skipped.
		if (!environment.getTargetFile().equals(environment.getOutputFile())) {
			div.add(outputModelSection());
		}

		return div;
	}

	/**
	 * Builds a two-row table for the output file: its name with an optional suffix in parentheses,
	 * then its directory passed through LineBreakHtml.toHtml. It has no subsystem, version or
	 * links rows.
	 */
	private DiffPart outputModelSection() {
		File file = environment.getOutputFile();
		String suffix = environment.getOutputSuffix();

		Table table = new Table();
		table.setCellSpacing(0);

		table.newRow();

		table.addCell(new TextNode(messages().getString(
				MessageKey.report_output_model)));

		HtmlBlock nameContainer = new HtmlBlock();

		HtmlTextNode nameText = new HtmlTextNode(new TextNode(file.getName()));

		nameText.setCssClass("model-name");

		nameContainer.add(nameText);

		// The suffix is shown only when non-null and non-empty; for a suffix v2 the cell reads the
		// file name followed by " (v2)".
		if (suffix != null && suffix.length() > 0) {
			nameContainer.add(new TextNode(" (" + suffix + ")"));
		}

		table.addCell(nameContainer);

		table.newRow();
		table.addCell(
				new TextNode(messages().getString(
						MessageKey.report_directory)),
				cssClassAttributes("additional-model-info"));
		table
				.addCell(new TextNode(LineBreakHtml.toHtml(file.getParentFile()
						.getAbsolutePath())));

		return table;
	}

	/**
	 * The first parameter is the label shown in the first cell; simVersion supplies the version
	 * row through its toString.
	 */
	private DiffPart modelSection(String version, String suffix, File file,
			boolean linksBroken, SystemElement systemElement, SimVersion simVersion) {
		Table table = new Table();
		table.setCellSpacing(0);
		table.newRow();
		table.addCell(new TextNode(version));

		HtmlBlock nameContainer = new HtmlBlock();

		HtmlTextNode nameText = new HtmlTextNode(new TextNode(file.getName()));

		nameText.setCssClass("model-name");

		nameContainer.add(nameText);

		if (suffix != null && suffix.length() > 0) {
			nameContainer.add(new TextNode(" (" + suffix + ")"));
		}

		table.addCell(nameContainer);

		// The subsystem row is added only for a non-root system, so a root comparison gives four
		// rows instead of five.
		if (!ModelUtils.isRootSystem(systemElement)) {

			table.newRow();
			table.addCell(new TextNode(messages()
					.getString(
							MessageKey.report_subsystem)),
					cssClassAttributes("additional-model-info"));
			table
					.addCell(new TextNode(LineBreakHtml.toHtml(ModelUtils
							.getPathString(systemElement))));
		}

		table.newRow();

		table.addCell(
				new TextNode(messages().getString(
						MessageKey.report_directory)),
				cssClassAttributes("additional-model-info"));
		table
				.addCell(new TextNode(LineBreakHtml.toHtml(file.getParentFile()
						.getAbsolutePath())));

		table.newRow();
		table
				.addCell(
						new TextNode(messages()
								.getString(
										MessageKey.report_simulink_version)),
						cssClassAttributes("additional-model-info"));
		table.addCell(new TextNode(simVersion.toString()));

		table.newRow();
		table.addCell(new TextNode(messages()
				.getString(MessageKey.report_links_broken)),
				cssClassAttributes("additional-model-info"));
		table.addCell(new TextNode(yesNo(linksBroken)));

		return table;
	}

	@Override
	public Element2 buildLink() {
		return null;
	}
}
