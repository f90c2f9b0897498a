package jaltalio;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The audit record of one difference: reviewed flag, tags, comments, user and time stamp.
 */
public class AuditEntry implements IAudit {

	private boolean reviewed;
	/**
	 * Insertion order is kept, so tags are written in the order they were added.
	 */
	private Set<Tag> tags = new LinkedHashSet<>();
	private String comments;
	private String user;
	private Date timestamp;

	public boolean isReviewed() {
		return reviewed;
	}

	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}

	public Set<Tag> getTags() {
		// A copy: changing it leaves the record unchanged. Use setTags.
		return new LinkedHashSet<>(tags);
	}

	/** The tags shown as reviewer labels in the tree. */
	public Set<Tag> getReviewers() {
		return getTags();
	}

	/** True when the record carries the reviewer's tag. */
	public boolean isReviewed(Tag reviewer) {
		// Checks the tag set only, regardless of the reviewed flag.
		return tags.contains(reviewer);
	}

	public void setTags(Set tags) {
		// Null means no tags. The set is copied, so later changes to the caller's set have no
		// effect.
		this.tags = tags == null ? new LinkedHashSet<>() : new LinkedHashSet<Tag>(tags);
	}

	public String getComments() {
		return comments;
	}

	public String getComment() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public Date getTimeStamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/** Records when the reviewed flag was set, as the record's time stamp. */
	public void setReviewDate(Date date) {
		// Sets the same field as setTimestamp.
		this.timestamp = date;
	}

	/** True when the record holds anything besides an unset reviewed flag. */
	public boolean hasData() {
		// Empty strings count as no data, so a record with only empty comments and user is neither
		// saved nor counted by hasAudits.
		return reviewed || !tags.isEmpty() || (comments != null && !comments.isEmpty())
				|| (user != null && !user.isEmpty()) || timestamp != null;
	}
}
