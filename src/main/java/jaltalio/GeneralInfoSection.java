/*
 * Groups the general information of the report: a heading, then the model information section,
 * then the applied filters section only when the options ask for it, rendered in that order. It
 * returns null from buildLink rather than a link of its own.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class GeneralInfoSection extends ReportSection {

	private final List children = new LinkedList();
	
	public GeneralInfoSection(ReportEnvironment env, Options options) {
		super(env, options);

		children.add(new ModelInfoSection(env, options));
		if (options.showAppliedFilters()) {
		    children.add(new AppliedFiltersSection(env, options));
		}
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();
		
		div.setCssClass("general-info");

		div.add(new Heading(2, new TextNode(messages()
				.getString(MessageKey.report_section_general_info))));

		Iterator childIterator = children.iterator(); 
		while (childIterator.hasNext()) {
			ReportSection section = (ReportSection) childIterator.next();
			div.add(section.buildContent());
		}

		return div;
	}

	@Override
	public Element2 buildLink() {
		return null;
	}
}
