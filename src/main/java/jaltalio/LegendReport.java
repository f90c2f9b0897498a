package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Map;

/**
 * Generates a legend report section used to explain visual indicators in the diff report.
 * This section includes a color scheme explanation.
 */
public class LegendReport extends ReportSection {

	/**
	 * Passed in by the caller so the legend heading fits wherever the section is placed.
	 */
	private int headingLevel;

	/**
	 * Constructs a new instance of the legend report section.
	 *
	 * @param environment The report environment containing diff metadata and models.
	 * @param options Formatting and generation options.
	 * @param headingLevel The level of the section heading in the report hierarchy.
	 */
	public LegendReport(ReportEnvironment environment, Options options, int headingLevel) {
		super(environment, options);
		this.headingLevel = headingLevel;
	}

	/**
	 * This section displays visual indicators used in the diff report, such as the color scheme
	 * for added, deleted, changed, and conflict elements.
	 *
	 * @return The constructed HtmlBlock for the legend.
	 */
	@Override
	public HtmlBlock buildContent() {
		HtmlBlock node = new HtmlBlock();
		node.setClass("legend");

		// The anchor named "Legend" lets other parts of the report link to this section.
		node.addChild(new Link("Legend"));

		node.addChild(new Heading(headingLevel, new TextNode("Color Scheme")));

		Table table = new Table();
		table.setClass("color-scheme");
		// All four legend items go into one row, each as an icon cell followed by a description
		// cell.
		table.addRow();
		addLegendItem(table, "node_block_added.png", messages().getMessage(MessageKey.legend_hilite_add));
		addLegendItem(table, "node_block_deleted.png", messages().getMessage(MessageKey.legend_hilite_delete));
		addLegendItem(table, "node_block_changed.png", messages().getMessage(MessageKey.legend_hilite_change));
		addLegendItem(table, "node_block_conflict.png", messages().getMessage(MessageKey.legend_hilite_conflit));

		node.addChild(table);

		return node;
	}

	private void addLegendItem(Table table, String iconResource, String description) {
		// The alt text is the resource file name.
		Map<String, String> attrs = Map.of("alt", iconResource);
		table.addCell(new Image2(environment.encodeResource(iconResource), attrs));
		table.addCell(new TextNode(description));
	}

	/**
	 * The LegendReport does not include a footer.
	 *
	 * @return null
	 */
	@Override
	public Element2 buildLink() {
		return null;
	}
}
