/*
 * Builds report Options from the SimDiffSettings singleton, with the format fixed to HTML peer
 * review and many flags set to constants. The detail level comes from the mode field, which starts
 * at complete and can be changed with setMode before buildOptions is called; defaultOptions always
 * uses a fresh instance, so it always uses complete.
 */
package jaltalio;

public class ReportSettings {

	private ReportDetailLevel mode = ReportDetailLevel.complete;

    public static Options defaultOptions() {
        return new ReportSettings().buildOptions();
    }

    public Options buildOptions() {
        SimDiffSettings s = SimDiffSettings.getInstance();
        // The arguments are positional. Each settings value is cast to Boolean, String or Integer,
        // the truncation threshold is passed as a string, and the language is resolved from its
        // code.
        return new Options(
            ReportFormat.HTML_PEER_REVIEW,
            true,
            true,
            false,
            (Boolean) s.includeContentsOfAddedDeletedContainers.getValue(),
            (Boolean) s.includeCompanyNameInReport.getValue(),
            (String) s.companyNameForReport.getValue(),
            (Boolean) s.includeCompanyLogoInReport.getValue(),
            (String) s.companyLogoForReport.getValue(),
            (Boolean) s.cutLongValuesInReport.getValue(),
            ((Integer) s.cutLongValuesThreshold.getValue()).toString(),
            true,
            (Boolean) s.highlightAttributeDiffInHtml.getValue(),
            true,
            true,
            true,
            true,
            true,
            true,
            (Boolean) s.groupDiffsByTags.getValue(),
            Language.fromCode((String) s.reportLanguage.getValue()),
            false,
            true,
            ScreenshotFormat.SVG,
            mode);
    }

    public void setMode(ReportDetailLevel mode) {
        this.mode = mode;
    }
}
