package jaltalio;

/**
 * The options of one report: its format and what it shows. The report classes read the same
 * option under different names; each getter says which option it reads.
 */
public class Options {
	/**
	 * All fields are final and set once by the constructor, so an Options never changes after it
	 * is created.
	 */
	private final ReportFormat format;
	private final boolean screenshots;
	private final boolean highlightChanges;
	private final boolean syncModels;
	private final boolean containerContents;
	private final boolean companyNameIncluded;
	private final String companyName;
	private final boolean companyLogoIncluded;
	private final String companyLogo;
	private final boolean cutLongValues;
	/**
	 * Kept as the text it was given. It is parsed only when read, so a bad value fails at the
	 * reader, not here.
	 */
	private final String cutLongValuesThreshold;
	private final boolean auditData;
	private final boolean highlightAttributeDiff;
	private final boolean appliedFilters;
	private final boolean auditReviewed;
	private final boolean auditTags;
	private final boolean auditComments;
	private final boolean auditUser;
	private final boolean auditTimestamp;
	private final boolean groupDiffsByTags;
	private final Language language;
	private final boolean linkImages;
	private final boolean sortDescending;
	private final ScreenshotFormat screenshotFormat;

	/**
	 * @param highlightChanges highlight the changes in the models open in MATLAB
	 * @param containerContents list the contents of added and deleted containers
	 * @param cutLongValuesThreshold the length at which long values are cut, as text
	 * @param linkImages reference images and the style sheet as files beside the report instead of
	 *            embedding them
	 * @param sortDescending list the changes of a table in descending order
	 */
	public Options(ReportFormat format, boolean screenshots, boolean highlightChanges, boolean syncModels,
			boolean containerContents, boolean companyNameIncluded, String companyName, boolean companyLogoIncluded,
			String companyLogo, boolean cutLongValues, String cutLongValuesThreshold, boolean auditData,
			boolean highlightAttributeDiff, boolean appliedFilters, boolean auditReviewed, boolean auditTags,
			boolean auditComments, boolean auditUser, boolean auditTimestamp, boolean groupDiffsByTags,
			Language language, boolean linkImages, boolean sortDescending, ScreenshotFormat screenshotFormat,
			ReportDetailLevel detailLevel) {
		// Nothing is checked here. An unparsable threshold is accepted and only fails when a
		// threshold getter is called.
		this.format = format;
		this.screenshots = screenshots;
		this.highlightChanges = highlightChanges;
		this.syncModels = syncModels;
		this.containerContents = containerContents;
		this.companyNameIncluded = companyNameIncluded;
		this.companyName = companyName;
		this.companyLogoIncluded = companyLogoIncluded;
		this.companyLogo = companyLogo;
		this.cutLongValues = cutLongValues;
		this.cutLongValuesThreshold = cutLongValuesThreshold;
		this.auditData = auditData;
		this.highlightAttributeDiff = highlightAttributeDiff;
		this.appliedFilters = appliedFilters;
		this.auditReviewed = auditReviewed;
		this.auditTags = auditTags;
		this.auditComments = auditComments;
		this.auditUser = auditUser;
		this.auditTimestamp = auditTimestamp;
		this.groupDiffsByTags = groupDiffsByTags;
		this.language = language;
		this.linkImages = linkImages;
		this.sortDescending = sortDescending;
		this.screenshotFormat = screenshotFormat;
	}

	/**
	 * The format exactly as passed to the constructor.
	 */
	public ReportFormat getFormat() {
		return format;
	}

	/** Whether the report shows screenshots of the models. */
	public boolean isGenerateScreenshots() {
		return screenshots;
	}

	/** Same as {@link #isGenerateScreenshots()}. */
	public boolean isHtmlScreenshots() {
		return screenshots;
	}

	/** Whether the changes are highlighted in the models open in MATLAB. */
	public boolean isShowUnchanged() {
		// Despite its name, this reads the highlight option, not a separate option for unchanged
		// elements.
		return highlightChanges;
	}

	/** Whether the report needs MATLAB: for screenshots or highlighting. */
	public boolean isUseMatlab() {
		// Either option alone is enough. For example, with screenshots off and highlighting on,
		// MATLAB is still needed.
		return screenshots || highlightChanges;
	}

	/**
	 * Reads the syncModels option as passed.
	 */
	public boolean isSyncBeforeGeneration() {
		return syncModels;
	}

	/** Whether the contents of added and deleted containers are listed. */
	public boolean isIncludeContents() {
		return containerContents;
	}

	/** Same as {@link #isIncludeContents()}. */
	public boolean isRecursive() {
		return containerContents;
	}

	/** Same as {@link #isIncludeContents()}. */
	public boolean expandGroups() {
		return containerContents;
	}

	/** Same as {@link #isIncludeContents()}. */
	public boolean includeFiltered() {
		return containerContents;
	}

	public boolean isIncludeCompanyName() {
		return companyNameIncluded;
	}

	/** Same as {@link #isIncludeCompanyName()}. */
	public boolean isCompanyEnabled() {
		return companyNameIncluded;
	}

	public String getCompanyName() {
		return companyName;
	}

	public boolean isIncludeCompanyLogo() {
		return companyLogoIncluded;
	}

	/** Same as {@link #isIncludeCompanyLogo()}. */
	public boolean isLogoEnabled() {
		return companyLogoIncluded;
	}

	/** The path of the company logo file. */
	public String getCompanyLogo() {
		return companyLogo;
	}

	/** Same as {@link #getCompanyLogo()}. */
	public String getLogoPath() {
		return companyLogo;
	}

	public boolean isCutLongValues() {
		return cutLongValues;
	}

	/** Same as {@link #isCutLongValues()}. */
	public boolean truncateLongValues() {
		return cutLongValues;
	}

	/** The length at which long values are cut. */
	public int getCutLongValuesThreshold() {
		// Parsed on every call. Null, or text that is not a plain decimal int such as " 80" or
		// "80px", throws NumberFormatException. "80" gives 80.
		return Integer.parseInt(cutLongValuesThreshold);
	}

	/** Same as {@link #getCutLongValuesThreshold()}. */
	public int truncateLength() {
		// Goes through getCutLongValuesThreshold, so it fails the same way on bad text.
		return getCutLongValuesThreshold();
	}

	/** Whether audit data is shown. */
	public boolean isIncludeAuditData() {
		return auditData;
	}

	/** Same as {@link #isIncludeAuditData()}. */
	public boolean showAuditing() {
		return auditData;
	}

	/** Same as {@link #isIncludeAuditData()}. */
	public boolean isShowAuditing() {
		return auditData;
	}

	/** Same as {@link #isIncludeAuditData()}. */
	public boolean isAuditingEnabled() {
		return auditData;
	}

	/** Whether the text differences of attribute values are highlighted. */
	public boolean isHighlightAttributeDiff() {
		return highlightAttributeDiff;
	}

	/** Same as {@link #isHighlightAttributeDiff()}. */
	public boolean highlightAttributeDiffs() {
		return highlightAttributeDiff;
	}

	/** Whether the applied filters are listed. */
	public boolean isIncludeAppliedFilters() {
		return appliedFilters;
	}

	/** Same as {@link #isIncludeAppliedFilters()}. */
	public boolean showAppliedFilters() {
		return appliedFilters;
	}

	/** Same as {@link #isIncludeAppliedFilters()}. */
	public boolean isIncludeFilters() {
		return appliedFilters;
	}

	/** Same as {@link #isIncludeAppliedFilters()}. */
	public boolean isWriteFilters() {
		return appliedFilters;
	}

	/** Whether the review status of audits is shown. */
	public boolean isIncludeAuditReviewed() {
		return auditReviewed;
	}

	/** Same as {@link #isIncludeAuditReviewed()}. */
	public boolean isIncludeAuditStatus() {
		return auditReviewed;
	}

	/** Same as {@link #isIncludeAuditReviewed()}. */
	public boolean showAuditStatus() {
		return auditReviewed;
	}

	/** Same as {@link #isIncludeAuditReviewed()}. */
	public boolean includeReviewed() {
		return auditReviewed;
	}

	/** Whether audit tags are shown. */
	public boolean isIncludeAuditTags() {
		return auditTags;
	}

	/** Same as {@link #isIncludeAuditTags()}. */
	public boolean showAuditTags() {
		return auditTags;
	}

	/** Same as {@link #isIncludeAuditTags()}. */
	public boolean isShowTags() {
		return auditTags;
	}

	/** Same as {@link #isIncludeAuditTags()}. */
	public boolean includeTags() {
		return auditTags;
	}

	/** Same as {@link #isIncludeAuditTags()}. */
	public boolean isReportAuditing() {
		// Reads the tags option, not the audit data option.
		return auditTags;
	}

	/** Whether audit comments are shown. */
	public boolean isIncludeAuditComments() {
		return auditComments;
	}

	/** Same as {@link #isIncludeAuditComments()}. */
	public boolean showAuditComments() {
		return auditComments;
	}

	/** Same as {@link #isIncludeAuditComments()}. */
	public boolean includeComment() {
		return auditComments;
	}

	/** Whether the user of audits is shown. */
	public boolean isIncludeAuditUser() {
		return auditUser;
	}

	/** Same as {@link #isIncludeAuditUser()}. */
	public boolean showAuditUser() {
		return auditUser;
	}

	/** Same as {@link #isIncludeAuditUser()}. */
	public boolean includeUser() {
		return auditUser;
	}

	/** Whether the time of audits is shown. */
	public boolean showAuditTimestamp() {
		return auditTimestamp;
	}

	/** Same as {@link #showAuditTimestamp()}. */
	public boolean includeTimeStamp() {
		return auditTimestamp;
	}

	/** Whether changes are grouped by their audit tags. */
	public boolean isGroupDiffsByTags() {
		return groupDiffsByTags;
	}

	/** Same as {@link #isGroupDiffsByTags()}. */
	public boolean isSortByTags() {
		return groupDiffsByTags;
	}

	/** Same as {@link #isGroupDiffsByTags()}. */
	public boolean isGroupByTag() {
		return groupDiffsByTags;
	}

	/** Same as {@link #isGroupDiffsByTags()}. */
	public boolean sortNodes() {
		// Reads the tag grouping option; there is no separate sorting flag.
		return groupDiffsByTags;
	}

	/** The language of the report. */
	public Language getLanguageSettings() {
		return language;
	}

	/** Same as {@link #getLanguageSettings()}. */
	public Language getLocaleSettings() {
		return language;
	}

	/** Same as {@link #getLanguageSettings()}. */
	public Language getLocalization() {
		return language;
	}

	/** Same as {@link #getLanguageSettings()}. */
	public Language getReportSettings() {
		return language;
	}

	/**
	 * When true, the style sheet is linked as well, since embedStyles is its inverse.
	 */
	public boolean linkImages() {
		return linkImages;
	}

	/** Whether the style sheet goes into the page: when images are not linked. */
	public boolean embedStyles() {
		return !linkImages;
	}

	/**
	 * Read as given; the other options do not affect it.
	 */
	public boolean sortDescending() {
		return sortDescending;
	}

	/** The format of the screenshots. */
	public ScreenshotFormat getScreenshotSettings() {
		// Kept even when screenshots are off; the flag and the format are independent.
		return screenshotFormat;
	}
}
