/*
 * Builds the summary section of the diff report: a heading, a metrics table with one row per
 * change category and a final summary row, a copy button with an inline script that turns the
 * table into Markdown, and an audit progress paragraph when there is audit data. buildContent
 * takes per-category counts and overall stats from the environment's model diff result and sends
 * each row through addMetricRow to addMetricRowWithFlag, which writes its cells in the same order
 * as the header cells. The embedded script finds the table and the audit paragraph by the ids set
 * here, so those ids and the script must change together.
 */
package jaltalio;

import com.ibm.icu.text.DecimalFormat;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Map;

/**
 * Generates a metrics report displaying a summary of model differences, including categorized statistics
 * for Simulink, Stateflow, workspace changes, configuration parameters, and aggregated summaries.
 *
 * This report section is intended to provide a review of the changes between models or commits,
 * including optional auditing progress. It utilizes icons and tables to represent added, deleted,
 * and changed elements, as well as percentages.
 */
public class MetricsReport extends ReportSection {

	/**
	 * Constructs a new instance of the metrics report section that displays summary metrics
	 * regarding differences in the model.
	 *
	 * @param environment The report environment and model information.
	 * @param options Settings for formatting and rendering.
	 */
	public MetricsReport(ReportEnvironment environment, Options options) {
		super(environment, options);
	}

	/**
	 * The section includes a summary table categorized by Simulink, Stateflow, and other elements,
	 * and optional audit metadata.
	 *
	 * @return A constructed HtmlBlock representing the metrics summary.
	 */
	@Override
	public HtmlBlock buildContent() {
		HtmlBlock node = new HtmlBlock();
		node.setClass("metrics");

		node.addChild(new Heading(2, new TextNode(messages().getMessage(MessageKey.peerreview_summary))));

		// The per-category counts feed the individual rows, while the overall stats from the diff
		// result feed only the final summary row.
		ModelDiffResult results = environment.getModelDiff();
		DiffCounts counts = results.getCounts();
		DiffStats sum = results.getStats();

		Table table = new Table();
		table.setClass("metrics-table");
		table.setAttribute("id", "metrics-table-id");
		table.setBorder(0);
		// The empty first header cell sits above the column of row names, so the header has the
		// same seven columns as every metric row.
		table.addRow();
		table.addCell(new TextNode(""));

		// When a header cell has an alt attribute, the copy script uses it as the Markdown column
		// title instead of the cell text, so these alt values become the copied header.
		Map<String, String> attrs = Map.of("alt", "+", "title", "Number of added elements");
		table.addCell(createIcon("addition_16.png"), attrs);

		attrs = Map.of("alt", "-", "title", "Number of deleted elements");
		table.addCell(createIcon("deletion_16.png"), attrs);

		attrs = Map.of("alt", "&#0916", "title", "Number of changed elements");
		table.addCell(createIcon("delta_16.png"), attrs);

		attrs = Map.of("alt", "=", "title", "Number of unchanged elements");
		table.addCell(createIcon("unchanged_grayscale_16.png"), attrs);

		attrs = Map.of("title", "Total number of differences");
		table.addCell(new TextNode(messages().getMessage(MessageKey.report_diff_total)), attrs);

		attrs = Map.of("title", "Percentage of differences");
		table.addCell(new TextNode(messages().getMessage(MessageKey.report_diff_percent)), attrs);

		addMetricRow("Configuration Parameters", table, counts.getCount(DiffCategory.configParams));

		// The Simulink row merges five categories into one: model properties, root system, blocks,
		// lines and annotations.
		DiffStats modelCount = counts.getCount(DiffCategory.modelProps);
		DiffStats systemCount = counts.getCount(DiffCategory.rootSystem);
		DiffStats blockCount = counts.getCount(DiffCategory.block);
		DiffStats lineCount = counts.getCount(DiffCategory.line);
		DiffStats noteCount = counts.getCount(DiffCategory.annotation);
		DiffStats totalCount = DiffStats.combine(modelCount, systemCount, blockCount, lineCount, noteCount);

		addMetricRow("Simulink", table, totalCount);

		DiffStats sfCount = counts.getCount(DiffCategory.stateflow);

		addMetricRow("Stateflow", table, sfCount);

		DiffStats baseVarCount = counts.getCount(DiffCategory.baseWorkspace);
		DiffStats dataVarCount = counts.getCount(DiffCategory.modelWorkspace);
		DiffStats varSum = DiffStats.combine(baseVarCount, dataVarCount);

		// The workspace row is left out when the base and model workspace categories together
		// count zero elements.
		if (varSum.getElementCount() > 0) {
			addMetricRow("Workspace Variables", table, varSum);
		}

		// The summary row takes the diff result's own overall stats rather than adding up the rows
		// above.
		addMetricRow(messages().getMessage(MessageKey.report_summary), table, sum);

		HtmlBlock wrapper = new HtmlBlock();
		wrapper.setClass("table-container");
		wrapper.addChild(table);
		// The button's onclick calls a function defined by the script added next, so the button
		// and the script are placed in the same wrapper.
		wrapper.addChild(createCopyButton());
		wrapper.addChild(createCopyScript());
		node.addChild(wrapper);

		ReportStyle style = environment.getReportStyle();
		// The audit paragraph appears only when a report style exists and at least one item has
		// been audited.
		if (style != null) {
			int audited = style.getAuditedCount();
			if (audited > 0) {
				int total = style.getAcceptedCount() + style.getRejectedCount();
				// The cast to float avoids integer division, and the format keeps at most two
				// decimals; for example, 1 audited out of 2 accepted plus 1 rejected gives 33.33,
				// and 3 out of 4 gives 75.
				String percent = new DecimalFormat("0.##").format((float) audited / total * 100.0f);
				TextNode text = new TextNode(messages().getMessage(MessageKey.peerreview_audit_process, audited, total, percent));
				Paragraph paragraph = new Paragraph(text);
				paragraph.setClass("audit-progress");
				// The copy script looks up this id and appends the paragraph text in bold after
				// the Markdown table.
				paragraph.setAttribute("id", "audit-progress-id");
				node.addChild(paragraph);
			}
		}

		return node;
	}

	private HtmlButton createCopyButton() {
		// The copy icon is an inline 16 by 16 SVG made of two black-filled paths inside one group.
		SvgNode path1 = new SvgElement("path");
		path1.setAttribute("d", "M4 1.5H3a2 2 0 0 0-2 2V14a2 2 0 0 0 2 2h10a2 2 0 0 0 2-2V3.5a2 2 0 0 0-2-2h-1v1h1a1 1 0 0 1 1 1V14a1 1 0 0 1-1 1H3a1 1 0 0 1-1-1V3.5a1 1 0 0 1 1-1h1v-1z");

		SvgNode path2 = new SvgElement("path");
		path2.setAttribute("d", "M9.5 1a.5.5 0 0 1 .5.5v1h4a.5.5 0 0 1 .5.5V3a.5.5 0 0 1-.5.5h-4v1a.5.5 0 0 1-.5.5h-3a.5.5 0 0 1-.5-.5v-1H2a.5.5 0 0 1-.5-.5v-.5a.5.5 0 0 1 .5-.5h4v-1a.5.5 0 0 1 .5-.5h3z");

		SvgGroup groupElem = new SvgGroup();
		groupElem.addChild(path1);
		groupElem.addChild(path2);

		SvgNode node = new SvgElement("svg", groupElem);
		node.setAttribute("width", "16");
		node.setAttribute("height", "16");
		node.setAttribute("viewBox", "0 0 16 16");
		node.setAttribute("fill", "black");

		HtmlButton copyButton = new HtmlButton(node);
		copyButton.setClass("copy-button");
		// The function name must match the one declared in createCopyScript, or clicking the
		// button does nothing.
		copyButton.setAttribute("onclick", "copyTableToMarkdown()");
		copyButton.setAttribute("title", "Copy to clipboard");

		return copyButton;
	}

	/**
	 * The script treats the first table row as the header, reading its th cells, and every later
	 * row as body, reading its td cells. It adds a '---' separator row with one entry per header
	 * and escapes pipe characters, so a cell "a|b" is copied as "a\|b". The doubled backslashes in
	 * the Java literal are needed to produce a single escaped backslash in the JavaScript. If the
	 * clipboard write fails, the error is logged to the console and an alert is shown.
	 */
	private RawHtmlBlock createCopyScript() {
		return new RawHtmlBlock("        function copyTableToMarkdown() {\r\n"
				+ "            const table = document.getElementById('metrics-table-id');\r\n"
				+ "            const auditProgress = document.getElementById('audit-progress-id');\r\n"
				+ "            const rows = table.querySelectorAll('tr');\r\n"
				+ "            let markdown = '';\r\n"
				+ "\r\n"
				+ "            // Process header row\r\n"
				+ "            const headers = rows[0].querySelectorAll('th');\r\n"
				+ "            const headerRow = Array.from(headers).map(th => {\r\n"
				+ "                // Use the 'alt' attribute if present, otherwise fall back to textContent\r\n"
				+ "                const headerText = th.hasAttribute('alt') ? th.getAttribute('alt') : th.textContent.trim();\r\n"
				+ "                // Escape pipes in header text to avoid breaking GFM syntax\r\n"
				+ "                return headerText.replace(/\\|/g, '\\\\|');\r\n"
				+ "            }).join(' | ');\r\n"
				+ "            markdown += `| ${headerRow} |\\n`;\r\n"
				+ "\r\n"
				+ "            // Add separator row with alignment (default: left)\r\n"
				+ "            const separatorRow = Array.from(headers).map(() => '---').join(' | ');\r\n"
				+ "            markdown += `| ${separatorRow} |\\n`;\r\n"
				+ "\r\n"
				+ "            // Process body rows\r\n"
				+ "            for (let i = 1; i < rows.length; i++) {\r\n"
				+ "                const cells = rows[i].querySelectorAll('td');\r\n"
				+ "                const row = Array.from(cells).map(cell => {\r\n"
				+ "                    let text = cell.textContent.trim();\r\n"
				+ "                    // Escape pipes in cell content to avoid breaking GFM syntax\r\n"
				+ "                    return text.replace(/\\|/g, '\\\\|');\r\n"
				+ "                }).join(' | ');\r\n"
				+ "                markdown += `| ${row} |\\n`;\r\n"
				+ "            }\r\n"
				+ "\r\n"
				+ "            // Append the paragraph content if it exists\r\n"
				+ "            if (auditProgress) {\r\n"
				+ "                const auditProgressText = auditProgress.textContent.trim();\r\n"
				+ "                if (auditProgressText) {\r\n"
				+ "                    markdown += `\\n**${auditProgressText}**\\n`;\r\n"
				+ "                }\r\n"
				+ "            }\r\n"
				+ "            \r\n"
				+ "            // Copy to clipboard\r\n"
				+ "            navigator.clipboard.writeText(markdown).catch(err => {\r\n"
				+ "                console.error('Failed to copy: ', err);\r\n"
				+ "                alert('Failed to copy to clipboard.');\r\n"
				+ "            });\r\n"
				+ "        }");
	}

	/**
	 * Wrapper for addMetricRowWithFlag
	 */
	private void addMetricRow(String heading, Table table, DiffStats summary) {
		// The false flag makes added and deleted show their real counts.
		addMetricRowWithFlag(heading, table, summary, false);
	}

	/*
	 * Add another row of metrics to the output table
	 */
	private void addMetricRowWithFlag(String header, Table table, DiffStats sums, boolean flag) {
		table.addRow();
		table.addCell(new TextNode(header));
		// When the flag is set, only the added and deleted cells read "N/A"; changed, unchanged,
		// total and percentage still come from the stats. The cell order must match the header
		// order: name, added, deleted, changed, unchanged, total, percentage.
		table.addCell(new TextNode(flag ? "N/A" : sums.getAdded()));
		table.addCell(new TextNode(flag ? "N/A" : sums.getDeleted()));
		table.addCell(new TextNode(sums.getChanged()));
		table.addCell(new TextNode(sums.getUnchanged()));
		table.addCell(new TextNode(sums.getTotal()));
		table.addCell(new TextNode(sums.getPercentage()));
	}

	/**
	 * The environment encodes the named resource for embedding in the report, and the resource
	 * name doubles as the image's alt text.
	 */
	public Image2 createIcon(String resourceName) {
		Map<String, String> attrs = Map.of("alt", resourceName);
		return new Image2(environment.encodeResource(resourceName), attrs);
	}

	/**
	 * The MetricsReport does not include a footer.
	 *
	 * @return null
	 */
	@Override
	public Element2 buildLink() {
		return null;
	}
}
