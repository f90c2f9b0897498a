/*
 * Builds the configuration parameters subsection of the change report as HTML and orders its
 * entries. buildContent gathers the grouped parameter item and its changed children, plus the
 * first dp item when it is not unchanged, then hands the list to the inherited addChangeTables.
 * The enabled flag is set only when changes were found, and buildLink reads it, so buildLink gives
 * a link only after buildContent has run.
 */
package jaltalio;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ConfigParamsSection extends ChangeTableBuilder {
	/**
	 * The progress monitor passed to DiffUtil.collectChangedChildren while the changed children
	 * are gathered.
	 */
	private final ProgressMonitor paramTree;

	public ConfigParamsSection(ReportEnvironment env, ProgressMonitor paramTree, Options options) {
		super(env, options);

		this.paramTree = paramTree;
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();
		LinkedList paramChanges = new LinkedList();
		DiffItem grouped = DiffUtil.findGroupedItem(environment.getDiffResult());
		DiffItem activeSet = DiffUtil.findFirstDpItem(environment.getDiffResult());

		if (grouped != null) {
			if (!ChangeKind2.UNCHANGED.equals(grouped.getChangeSet().getStatus())) {
				paramChanges.add(grouped);
			}

			// Children are collected even when the grouped item itself is unchanged, so changed
			// children under an unchanged group still appear.
			DiffUtil.collectChangedChildren(grouped, paramChanges, paramTree);
		}

		if (activeSet != null
				&& !ChangeKind2.UNCHANGED.equals(activeSet.getChangeSet().getStatus())) {
			paramChanges.add(activeSet);
		}

		if (!paramChanges.isEmpty()) {
			enabled = true;

			div.add(new Link("ConfigParams"));

			div.add(new Heading(3, new TextNode(messages().getString(
										MessageKey.report_section_config_params))));

			addChangeTables(paramChanges, div, false);
		}
		return div;
	}

	@Override
	protected String describeChange(DiffItem item) {
		return selectDiff(item);
	}

	public static String selectDiff(DiffItem item) {
		// The target tree is preferred; only items with no target element are described through
		// the contributor tree.
		if (item.getChangeSet().getTargetElement() != null) {
			return buildPath(item, TreeFlavor.Target);
		} else {
			return buildPath(item, TreeFlavor.Contributor);
		}
	}

	/**
	 * Joins the names of the chosen flavor's elements along the item's path with "/", skipping any
	 * entry whose parent is null. For a path root, A, B the result is "A/B".
	 */
	public static String buildPath(DiffItem difference, TreeFlavor flavor) {
		LinkedList diffPath = difference.getPath();

		StringBuilder ser = new StringBuilder();
		Iterator diffIterator = diffPath.iterator();
		while (diffIterator.hasNext()) {
			DiffItem somewhereUpThere = (DiffItem) diffIterator.next();
			if (somewhereUpThere.getParent() == null) {
				continue;
			}

			ModelElement element = flavor.equals(TreeFlavor.Contributor) ? somewhereUpThere
					.getChangeSet().getContributorElement()
					: somewhereUpThere.getChangeSet().getTargetElement();

			if (ser.length() != 0) {
				ser.append("/");
			}

			ser.append(element.getName());
		}
		return ser.toString();
	}

	@Override
	public Element2 buildLink() {
		if (enabled) {
			Link l = new Link("#ConfigParams", new TextNode(
					messages().getString(MessageKey.report_section_config_params)));
			l.setCssClass("content-link");

			return new Element2(l);
		} else {
			return null;
		}
	}

	@Override
	protected void sortChanges(LinkedList paramChanges) {
		Collections.sort(paramChanges, comparator);
	}

	private static final Comparator comparator = new EntryComparator();
}
