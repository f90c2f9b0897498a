/*
 * Writes one change set's audit record as an Auditing XML element. The reviewed attribute and each
 * child element are switched on or off by the report settings taken from the section base class.
 * When no audit entry was supplied, nothing is written at all.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AuditingSection extends DiffReportSection {

	private final AuditEntry auditing;

	public AuditingSection(ReportEnvironment env, AuditEntry auditing, Options options, ProgressMonitor monitor) {
		super(env, options, monitor);
		
		this.auditing = auditing;
	}

	
	/** Same as {@link #writeAuditing(XmlWriter)}. */
	public void write(XmlWriter w) {
		writeAuditing(w);
	}

	public void writeAuditing(XmlWriter w) {
		if (auditing == null) {
			// Do not write auditing if it is not present in the change set
			return;
		}
		w.startElement("Auditing");
		// The reviewed attribute has to be written straight after startElement, before any child
		// element is opened, and it carries localized text rather than a boolean.
		if ((this.reportSettings != null) && (this.reportSettings.includeReviewed())) {
			if (auditing.isReviewed()) {
				w.writeAttribute("reviewed", this.getLocalizer().translate(MessageKey.auditing_reviewed));
			} else {
				w.writeAttribute("reviewed", this.getLocalizer().translate(MessageKey.auditing_not_reviewed));
			}
		}

		Set<Tag> tags = auditing.getTags();

		// Tags are copied into a list and sorted by their natural ordering, so the output order
		// does not depend on how the set iterates. Each tag becomes one tag element with its color
		// constant name and its name as attributes and its description as text.
		if ((this.reportSettings != null) && (this.reportSettings.includeTags()) && (tags != null) && (!tags.isEmpty())) {
			// Report all tags, sorted
			List<Tag> orderedTags = new ArrayList<Tag>(tags);
			Collections.sort(orderedTags);
			for (Tag tag : orderedTags) {
				w.startElement("tag");
				w.writeAttribute("color", tag.getColor().name());
				w.writeAttribute("name", tag.getName());

				w.writeText(tag.getDescription());

				w.endElement();
			}
		}

		String comment = auditing.getComment();
		if ((this.reportSettings != null) && (this.reportSettings.includeComment()) && (comment != null) && (!comment.isEmpty())) {
			w.startElement("comment");
			w.writeText(comment);
			w.endElement();
		}
		if ((this.reportSettings != null) && (this.reportSettings.includeUser())) {
			w.startElement("user");
			w.writeText(auditing.getUser());
			w.endElement();
		}
		// Unlike the other parts, the time stamp is written when there are no report settings at
		// all; it is left out only when includeTimeStamp returns false.
		if ((this.reportSettings == null || this.reportSettings.includeTimeStamp())) {
			w.startElement("timeStamp");
			w.writeText(this.auditing.getTimeStamp().toString());
			w.endElement();
		}
		// /Auditing
		w.endElement();
	}

}
