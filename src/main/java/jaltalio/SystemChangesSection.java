/*
 * Builds the system-changes section of an HTML report and its contents-list link. buildContent
 * fetches changes grouped by container item. Each non-empty group gets an anchor, a title table,
 * optional target and contributor screenshots, change tables and auditing notes, and is recorded
 * as a ChangeEntry. buildLink turns those entries into a linked list, optionally split under tag
 * headings. Screenshots come from an in-memory index or from archive files, have a watermark
 * removed and are embedded as base64 SVG data URIs.
 */
package jaltalio;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemChangesSection extends ChangeTableBuilder {
	
	private static final Logger log = LoggerFactory.getLogger(SystemChangesSection.class);

	private final ProgressMonitor monitor;
	
	/**
	 * Filled by addGroup in build order; buildLink reads it afterwards, so buildContent must
	 * run before buildLink or the contents list is empty.
	 */
	LinkedList entries;
	
	private final ReviewSource changeSource;
	
	private PeerReviewArchive archive;
	
	public SystemChangesSection(ReviewSource changeSource, ReportEnvironment environment, ProgressMonitor monitor, ProgressSink sink, Options options, PeerReviewArchive archive) {
		super(environment, options);
		
		entries = new LinkedList();
		this.changeSource = changeSource;
		this.archive = archive;
		// Resets the static id counter so this section's anchors start again at C0.
		ChangeEntry.counter = 0;
		this.monitor = monitor;
	}
	
	@Override
	public HtmlBlock buildContent() {
		
		HtmlBlock sectionElement = new HtmlBlock();

		sectionElement.add(new Link("SystemChanges"));
		sectionElement.add(new Heading(3, new TextNode(getMessages().getMessage(MessageKey.report_section_system))));

		sectionElement.add(buildChangesTable());
				
		return sectionElement;
	}
	
	private DiffPart buildChangesTable() {
		
		HtmlBlock sectionElement = new HtmlBlock();

		monitor.start();
		
		// Maps each group item to its list of changes; groups are emitted in the map's iteration
		// order.
		Map changes = ChangeCollector.buildElementMap(environment.getDiffResult(), reportSettings);

		for (Map.Entry entry : (Set<Map.Entry>) changes.entrySet()) {
			addGroup(sectionElement, (DiffItem) entry.getKey(), (LinkedList) entry.getValue());	
		}
		
		return sectionElement;
	}
	
	/**
	 * Only a locale equal to Locale.JAPANESE, language alone, selects the Japanese placeholder.
	 * Any other locale, including one with a country such as ja_JP, gets the English image.
	 */
	private String getMissingImageName() {
		String key = "missing_subsystem_en.png";
		Language config = reportSettings.getLocaleSettings();
		if (config.toLocale().equals(Locale.JAPANESE)) {
			key = "missing_subsystem_ja.png";
		}
		return key;
	}

	protected void addGroup(HtmlBlock parent, DiffItem groupItem, LinkedList groupChanges) {
		// An empty group adds no anchor, table or contents entry.
		if (groupChanges.isEmpty()) {
			return;
		}
		
		HtmlBlock blockElement = new HtmlBlock();
		blockElement.addCssClass("imageGrouping");
		
		ChangeState changeKind = groupItem.getState();
		// A conflicting group uses the conflict status class and every other state the change
		// class. The first cell also gets right-bordered.
		String search = "status-container-change";
		if (ChangeState.CONFLICT.equals(changeKind)) {
			search = "status-container-conflict";
		}
		
		Map changes = Map.of("class", search + " right-bordered");
		Map map1 = Map.of("class", search);
		
		Table table = new Table();
		table.setCssClass("changes-paths-table");
		
		String changeTitle = changeSource.getPrimaryTitle(groupItem);
		changeTitle = LineBreakHtml.toHtml(changeTitle);
		
		String left = changeSource.getSecondaryTitle(groupItem);
		left = LineBreakHtml.toHtml(left);
		
		// The contents link uses the secondary title when the primary one is null.
		String anchorTitle = changeTitle;
		if (changeTitle == null) {
			anchorTitle = left;
		}
		
		ChangeEntry entry = new ChangeEntry(anchorTitle, groupItem);
		// The anchor is added to the parent before the group's block, so it sits just above it.
		// The entry is queued for buildLink in the same order.
		parent.add(new Link(entry.getId()));
		entries.add(entry);
		
		table.newRow();
		table.addCell(new TextNode(changeTitle), changes);
		table.addCell(new TextNode(left), map1);
		
		Map map2 = Map.of("class", "centered right-bordered");
		Map map3 = Map.of("class", "centered");

		DiffPart part1;
		DiffPart part2;
		if (reportSettings.isAuditingEnabled()) {
			// Both screenshots show the node picked from the first change only. The Target view
			// fills the left, right-bordered cell and the Contributor view fills the right cell.
			DiffItem filter = ChangeCollector.selectNode((DiffItem) groupChanges.getFirst());
			TreeFlavor border2 = TreeFlavor.Target;
			part1 = screenshotElement(filter, border2);
			TreeFlavor border = TreeFlavor.Contributor;
			part2 = screenshotElement(filter, border);
		} else {
			// Without auditing, both cells still get an empty text node, so the row keeps two
			// cells.
			part2 = new TextNode(null);
			part1 = new TextNode(null);
		}
		
		table.newRow();
		table.addCell(part1, map2);
		table.addCell(part2, map3);
		
		blockElement.add(table);
		
		addChangeTables(groupChanges, blockElement, true, monitor);
				
		DiffItem root = groupItem;
		String text = getMessages().getMessage(MessageKey.auditing_report_system_data);
		addAuditing(root, blockElement, text, monitor);
		
		parent.add(blockElement);
		
	}

	private DiffPart screenshotElement(DiffItem node, TreeFlavor tree) {
		// Auditing off or a null node gives an empty cell. Otherwise index mode is preferred over
		// file mode, and if neither is available an exception is thrown.
		if (!reportSettings.isAuditingEnabled() || node == null) {
			return new TextNode(null);
		} else {
			if (changeSource.hasScreenshotIndex()) {
				return imageElement(loadScreenshot(node, tree));
			} else if (changeSource.hasScreenshotFiles()) {
				return imageElement(loadScreenshotFromFile(node, tree));
			} else {
				throw new UnknownLoadModeException();
			}
		}
	}
	
	/**
	 * Returns (name, watermark-free bytes), or null when the element, key or screenshot is missing
	 * or removal fails. Every case but a missing element is logged. Target reads the left
	 * screenshot and Contributor the right one.
	 */
	private com.garravik.module.util.Pair loadScreenshot(DiffItem node, TreeFlavor tree) {
		ModelElement element = null;
		
		if (TreeFlavor.Target.equals(tree)) {
			element = node.getPart().getTargetElement();
		} else if (TreeFlavor.Contributor.equals(tree)) {
			element = node.getPart().getContributorElement();
		}
		
		if (element == null) {
			return null;
		}
		
		// Index mode reads its settings from the source as a session; the cast throws
		// ClassCastException for any other source type.
		MergeConfig settings = ((PeerReviewSession) changeSource).getSettings();
		
		String key = TreeUtils.identify(element);
		
		if (key == null) {
			log.error("Unable to locate screenshot from index in the system changes section for element: " + element);
			return null;
		}
		
		com.garravik.module.util.Pair data = null;
		
		if (TreeFlavor.Target.equals(tree)) {
			data = settings.getLeftScreenshot(key);
		} else if (TreeFlavor.Contributor.equals(tree)) {
			data = settings.getRightScreenshot(key);
		}
		
		if (data == null) {
			log.error("Could not locate screenshot file when generating the system changes section: " + key);
			return null;
		}
		
		try {
			byte[] a1 = (byte[]) data.second;
			byte[] n1 = WatermarkRemover.removeWatermark(a1);
			return com.garravik.module.util.Pair.of((String) data.first, n1);
		} catch (Exception t) {
			log.error("Could not create a watermark-free SVG screenshot: " + (String) data.first, t);
			return null;
		}
	}
	
	private com.garravik.module.util.Pair loadScreenshotFromFile(DiffItem node, TreeFlavor name) {
		// File mode returns the file name with the watermark-free bytes, or null when no file
		// exists or reading or watermark removal throws.
		File screenshot = archive.screenshotFor(node, name);
		if (screenshot == null) {
			log.error("Could not locate screenshot file when generating the system changes section: " + node);
			return null;
		}
		
		try {
			Path p = screenshot.toPath();
			byte[] a1 = java.nio.file.Files.readAllBytes(p);
			byte[] n1 = WatermarkRemover.removeWatermark(a1);
			return com.garravik.module.util.Pair.of(screenshot.getName(), n1);
		} catch (Exception t) {
			log.error("Unable to create a watermark-free SVG screenshot: " + FileUtil.getPath(screenshot), t);
			return null;
		}
	}
	
	private DiffPart imageElement(com.garravik.module.util.Pair data) {
		
		// Null data yields the placeholder image, so a missing screenshot shows that image rather
		// than an empty cell.
		if (data == null) {
			Object uri1 = environment.encodeResource(getMissingImageName());
			return new Image2(uri1);
		}

		// The bytes are base64-encoded and then URL-encoded, so '+', '/' and '=' become percent
		// escapes. The MIME type is always SVG.
		String data1 = Base64.getEncoder().encodeToString((byte[]) data.second);
		String data2 = URLEncoder.encode(data1, StandardCharsets.UTF_8);
		String uri3 = String.format("data:image/%s;base64,%s", "svg+xml", data2);
		Image2 image = new Image2(uri3);
		image.setAttribute("alt", (String) data.first);
		image.setAttribute("loading", "lazy");
		image.setAttribute("title", getMessages().getMessage(MessageKey.to_enlarge_open_in_tab));
		return image;
	}
	
	@Override
	public Element2 buildLink() {

		HtmlFragment contentElement = new HtmlFragment();

		Link element = new Link("#SystemChanges", 
				new TextNode(
						getMessages().getMessage(MessageKey.report_section_system)));
		element.addClass("content-link");
		contentElement.add(element);
		
		ListBlock listElement = new ListBlock();
		
		ListBlock entryList = null;
		
		boolean noTags = false;
		
		List lastTags = null;
		
		// With tag grouping on, a new sublist starts only when the tag set differs from the
		// previous entry's, so entries with equal tags appear under one heading only if they are
		// adjacent; untagged entries likewise share a sublist only while they are adjacent.
		for (Iterator i = entries.iterator(); i.hasNext();) {
			ChangeEntry entry = (ChangeEntry) i.next(); 
			
			// Tag grouping applies only when grouping by tag, showing auditing and showing tags
			// are all enabled.
			boolean tags = reportSettings.isGroupByTag() && reportSettings.isShowAuditing() && reportSettings.isShowTags();
			
			if (!tags) {
				addEntryLink(entry, listElement);
			} else {
				DiffItem change = entry.getElement();
				AuditEntry audit = AuditManager.getInstance().getAudit(change);
				// An untagged entry opens a new "no tag" sublist only if the previous entry was
				// tagged or this is the first one. Clearing lastTags makes the next tagged entry
				// open its own sublist.
				if (audit == null || audit.getTags().isEmpty()) {
					if (!noTags) {
						entryList = new ListBlock();
						lastTags = null;
						noTags = true;
						HtmlFragment entrySection = new HtmlFragment();
						entrySection.add(new TextNode(getMessages().getMessage(MessageKey.auditing_report_no_tag_header)));
						entrySection.add(entryList);
						listElement.add(new Element2(entrySection));
					}
				} else {
					// A tagged entry opens a sublist headed by its sorted tags when no tagged
					// sublist is open or its tags differ. Clearing noTags makes a later untagged
					// entry open a fresh no-tag sublist.
					if (lastTags == null || !lastTags.equals(audit.getTags())) {
						entryList = new ListBlock();
						noTags = false;
						lastTags = new ArrayList(audit.getTags());
						Collections.sort(lastTags);
						HtmlFragment entrySection = new HtmlFragment();
						HtmlBlock titleElement = new HtmlBlock(buildTagCells(lastTags));
						entrySection.add(titleElement);
						entrySection.add(entryList);
						listElement.add(new Element2(entrySection));
					}
				}
				// entryList is non-null here, because the first entry of either kind, and every
				// switch between kinds, opens a sublist above.
				addEntryLink(entry, entryList);
			}
		}
		
		contentElement.add(listElement);
		
		return new Element2(contentElement);
		
	}

	private void addEntryLink(ChangeEntry entry, ListBlock sectionsList) {
		// The link target is "#" plus the id, matching the anchor added in addGroup, for example
		// "#C3".
		Link s = new Link(entry.getAnchor(), new TextNode(entry.getTitle()));
		s.addClass("content-link");
		sectionsList.add(new Element2(s));
	}
	
}
