/*
 * Assembles the changes part of the report from a fixed list of child sections chosen once in the
 * constructor. A full report holds five sections in a set order; otherwise only the system changes
 * section is kept. buildContent renders every section, builds a table of contents from each
 * section's buildLink, then places the rendered blocks after it. The contents therefore come first
 * on the page even though they are built last.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ChangeReport extends ReportSection {

	private final ReportSection[] sections;

	public ChangeReport(ReportEnvironment env, ProgressSink pm,
			MatlabConnection2 matlabConnection, Options options) { 
		super(env, options);

		// One progress monitor, with total work set to the diff result's item count, is shared by
		// every child section.
		ProgressMonitor progress = new ProgressTask(new ProgressAdapter(pm));
		progress.setTotalWork(env.getDiffResult().getItemCount());

		if (env.isFullReport()) {
			sections = new ReportSection[] {
					new ModelPropsSection(env, progress, options),
					new ConfigParamsSection(env, progress, options),
					new WorkspaceChangesReport(env, progress, options), 
					new SystemChangesSection2(env, progress, pm,
							matlabConnection, options),
					new MachineSection(env, progress, options) };
		} else {
			sections = new ReportSection[] { new SystemChangesSection2(env,
					progress, pm, matlabConnection, options) };
		}
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();
		div.setCssClass("changes");

		div.add(new Heading(2, new TextNode(messages().getString(
									MessageKey.report_section_changes))));

		// Sections render before the table of contents is built because ConfigParamsSection sets
		// its enabled flag only during buildContent, and its buildLink reads that flag.
		ArrayList sectionBlocks = new ArrayList(sections.length);
		for (ReportSection section : sections) {
			sectionBlocks.add(section.buildContent());
		}

		div.add(tableOfContents());

		Iterator sectionBlockIterator = sectionBlocks.iterator();
		while (sectionBlockIterator.hasNext()) {
			HtmlBlock sectionBlock = (HtmlBlock) sectionBlockIterator.next();
			div.add(sectionBlock);
		}

		return div;
	}

	@Override
	public Element2 buildLink() {
		// this report has no table-of-contents entry of its own; throws NullPointerException
		throw null;
	}

	public HtmlBlock tableOfContents() {
		HtmlBlock div = new HtmlBlock();
		div.setCssClass("table-of-contents");

		div.add(new Heading(3,
						  new TextNode(messages().getString(MessageKey.report_toc_title))));

		ListBlock links = new ListBlock();
		// Links follow the order of the sections array. An entry is added for every section, even
		// when its buildLink returns null, as ConfigParamsSection does when it found no changes.
		for (ReportSection section : sections) {
			links.addItem(section.buildLink());
		}
		links.setCssClass("A");
		div.add(links);

		return div;
	}

}
