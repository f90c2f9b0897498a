/*
 * Renders the enabled filters from the shared FilterStore as an HTML block: an anchor, a heading,
 * and a three-column table of name, type and mode. The table has one header row followed by one
 * row per filter. buildLink returns a table-of-contents link to the same anchor, so both methods
 * use the same label key and anchor name.
 */
package jaltalio;

import java.util.Iterator;
import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AppliedFiltersSection extends ReportSection {

	public AppliedFiltersSection(ReportEnvironment env, Options options) {
		super(env, options);
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();
		// The anchor name must match "#Filters" in buildLink.
		div.add(new Link("Filters"));
		div.add(new Heading(2, new TextNode(messages()
						.getString(MessageKey.applied_filters_table_label))));

		Table table = new Table();
		table.setCssClass("applied-filters-table");
		table.setBorder(0);

		// The first row holds the localized column headers; addFilterRows appends every data row
		// after it.
		table.newRow();

		table.addCell(new TextNode(messages()
				.getString(
						MessageKey.filters_editor_table_column_name)));
		// Padding is added to the raw "&nbsp" text; it carries no trailing semicolon.
		table.addCell(new TextNode("&nbsp" + messages().getString(
				MessageKey.filters_editor_table_column_type)
				+ "&nbsp"));
		table.addCell(new TextNode("&nbsp" + messages().getString(
				MessageKey.filters_editor_table_column_mode)
				+ "&nbsp"));

		addFilterRows(table, FilterStore.getInstance().getEnabledFilters());
		div.add(table);
		return div;
	}

	private void addFilterRows(Table table, List filterList) {
		Iterator filterIterator = filterList.iterator();
		while (filterIterator.hasNext()) {
			Filter filter = (Filter) filterIterator.next();
			table.newRow();

			// Each filter is converted with Filter2.from so its kind and mode can be read. Any
			// kind other than Attribute is labelled as an element, and any mode other than Include
			// is labelled as exclude.
			Filter2 filter2 = Filter2.from(filter);

			String name = FilterLabels.INSTANCE
					.localizedName(filter2);
			String type = filter2.getKind() == FilterKind.Attribute ? messages()
					.getString(MessageKey.filter_type_attribute) : messages()
					.getString(MessageKey.filter_type_element);
			String mode = filter2.getMode() == FilterMode.Include ? messages()
					.getString(MessageKey.filter_mode_include) : messages()
					.getString(MessageKey.filter_mode_exclude);

			table.addCell(new TextNode(name));
			table.addCell(new TextNode("&nbsp" + type + "&nbsp"));
			table.addCell(new TextNode("&nbsp" + mode + "&nbsp"));
		}
	}
	
	@Override
	public Element2 buildLink() {
		Link l = new Link("#Filters", new TextNode(
				messages().getString(MessageKey.applied_filters_table_label)));
		l.setCssClass("content-link");

		return new Element2(l);
	}
}
