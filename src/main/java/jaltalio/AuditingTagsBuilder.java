package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Collects every tag linked anywhere in the report and lists them in one section that the links
 * point to.
 */
public class AuditingTagsBuilder extends ReportSection {


	/**
	 * Static and reset by each constructor, so one report's tags last only until the next builder
	 * is created; it is not thread-safe across concurrent reports.
	 */
	private static Set auditingTags = new HashSet();

	/** True if any auditing tags were created */
	protected boolean hasTags = false;

	public AuditingTagsBuilder(ReportEnvironment environment, Options reportSettings) {
		super(environment, reportSettings);

		auditingTags = new HashSet();
	}


	/**
	 * Must run after all tag links are made, since it lists only the tags collected so far. It
	 * sets hasTags, which buildLink reads.
	 */
	@Override
	public HtmlBlock buildContent() {
        HtmlBlock section = new HtmlBlock();
		section.add(new Link("AuditingTags"));

        if (reportSettings.showAuditTags() && !auditingTags.isEmpty()) {
			hasTags = true;
			List sortedTags = new ArrayList(auditingTags);
			Collections.sort(sortedTags);
            section.add(new Heading(2, new TextNode(getMessages().translate(MessageKey.auditing_report_tags_header))));

			// Add the tags to the table.
			Table table = new Table();

			// Add each tag.
			Iterator iter = sortedTags.iterator();
			while (iter.hasNext()) {
				Tag tag = (Tag) iter.next();
				addTagRow(tag, table);
			}

            section.add(table);
		}
		return section;
	}

	/**
	 * Adds the information for the given tag to the given table.
	 *
	 * @param tag The tag to add.
	 * @param table The table to add the row to.
	 */
    private void addTagRow(Tag tag, Table table) {


		HtmlElement tagLink = tagLink(environment, tag, IconSize.LARGE);
		// The anchor name must equal tagName so links to "#tag_<name>" resolve.
		tagLink.setAttribute("name", tagName(tag));
		String description = tag.getDescription();
		TextNode desc = new TextNode(TextUtil.formatDescription(description));

		table.newRow();
		table.addCell(tagLink);
		table.addCell(desc);
	}

	@Override
	public Element2 buildLink() {
		if (hasTags) {
            Link link = new Link("#AuditingTags", new TextNode(getMessages().translate(MessageKey.auditing_report_tags_header)));
            link.setCssClass("content-link");
			return new Element2(link);
		}
		return null;
	}



    public static String tagName(Tag tag) {
        if (tag == null) {
            return null;
        }
		return "tag_" + tag.getName();
	}

    /**
     * Side effect: records the tag for the summary section. tag must be non-null even though
     * tagName accepts null.
     */
    public static HtmlElement tagLink(ReportEnvironment environment, Tag tag, IconSize iconSize) {

		auditingTags.add(tag);

		String imageFile = tagImageFile(tag, iconSize);

		// Add the icon link.
		String name = tag.getName();

		// Compose tooltip
		String title = name;
		String desc = tag.getDescription();
		if (desc != null && !desc.isEmpty()) {
			title += ": " + desc;
		}

		Map attrs = Map.of("title", title, "alt", name);

        Image2 icon = new Image2(environment.encodeResource(imageFile), attrs);
        icon.setCssClass("auditing-tag");
        Link tagLink = new Link("#" + tagName(tag), icon);
		tagLink.setCssClass("image-link");

		return tagLink;
	}


	/**
	 * Returns the filename of the tag image for the given tag and icon size.
	 *
	 * @param tag The tag being displayed.
	 * @param iconSize The size of the image, either "LARGE" or "SMALL".
	 * @return The filename of the tag image.
	 */
    public static String tagImageFile(Tag tag, IconSize iconSize) {
        if (iconSize == IconSize.LARGE) {
			return "tag_" + tag.getName() + "_lg.png";
		} else {
			return "tag_" + tag.getName() + ".png";
		}
    }

    /**
     * The label goes in unescaped, so it must already be safe HTML.
     */
    protected static String labelSpan(String label) {
        StringBuilder spannedLabel = new StringBuilder();
        spannedLabel.append("<span class=\"auditing-label\">");
        spannedLabel.append(label);
        spannedLabel.append("</span>");
        return spannedLabel.toString();
    }
}
