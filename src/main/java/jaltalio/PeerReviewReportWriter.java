/*
 * Lays out and writes the peer-review XHTML page. The constructor builds one section object for
 * each part of the report over the shared ReviewSource, ReportEnvironment and Options, and passes
 * the progress sink and PeerReviewArchive to the child-node section. buildDocument orders the
 * header, file info, metrics, an index sheet, a table of contents, legend, child report, applied
 * filters and auditing tags; buildHead supplies meta tags, title and CSS rules, and writeTo writes
 * both as UTF-8. Within this class the stats object goes only to the index sheet.
 */
package jaltalio;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Properties;

import lombok.SneakyThrows;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Writes out the complete peer review report in XHTML format.
 * 
 * The Html page has a header, file information, metrics, a table of contents
 * and the report on the child nodes.
 */
public class PeerReviewReportWriter {
    private final ReportEnvironment report;
    private final ReviewSource project;
    /**
     * Kept for addLegend, which passes it to the index sheet along with the stats; it is null when
     * the caller generated no archive.
     */
    private PeerReviewArchive archive;
    private Options options;

    private final PeerReviewHeader header;
    private final FilesInfoReport filesSection;
    private final MetricsReport metricsSection;
    private final LegendReport legendSection;
    private final PeerReviewReport childrenSection;
    private final AppliedFiltersSection appliedFilters;
    private final AuditingTagsBuilder auditingTags;
    private final PeerReviewGenerationStats stats;

    public PeerReviewReportWriter(ReviewSource project, ReportEnvironment report, ProgressSink es, PeerReviewArchive archive, Options options, PeerReviewGenerationStats stats) {
        this.project = project;
        this.report = report;
        this.archive = archive;
        this.options = options;

        this.header                 = new PeerReviewHeader(project, report, options);
        this.filesSection           = new FilesInfoReport(project, report, options);
        this.metricsSection         = new MetricsReport(report, options);
        this.legendSection          = new LegendReport(report, options, 4);
        // Only the child-node section receives the progress sink and the archive.
        this.childrenSection        = new PeerReviewReport(project, report, es, archive, options);
        this.appliedFilters         = new AppliedFiltersSection(report, options);
        this.auditingTags           = new AuditingTagsBuilder(report, options);
        this.stats                  = stats;
    }

    /**
     * Returns Html Body of document
     * 
     * @return
     */
    protected HtmlBody buildDocument() {
        HtmlBlock content = new HtmlBlock();
        
        content.add("wrapper");
        content.add(this.header.buildContent());
        
        content.add(this.filesSection.buildContent());
        content.add(this.metricsSection.buildContent());

        // Despite its name, addLegend adds the index sheet; the legend itself is built by
        // legendSection below.
        addLegend(content, options);
        
        // The sections are built before the table of contents, which then reads their getSections;
        // the page shows the contents list before the legend and the sections even though it is
        // built last.
        HtmlBlock legendNode = this.legendSection.buildContent();
        HtmlBlock childrenReport = this.childrenSection.buildContent();
        HtmlBlock filterNode = this.appliedFilters.buildContent();
        HtmlBlock tagNode = this.auditingTags.buildContent();
        HtmlBlock toc = this.buildTableOfContents(this.childrenSection, this.appliedFilters, this.auditingTags);
        
        // The heading text comes from the child section's own message translator rather than the
        // global one.
        content.add(new Heading(2, new TextNode(this.childrenSection.getMessages().translate(MessageKey.report_toc_title))));
        content.add(toc);
        content.add(legendNode);
        content.add(childrenReport);
        content.add(filterNode);
        content.add(tagNode);
        
        return new HtmlBody(content);
    }
    
    /**
     * Produces one flat list of links across all given sections in argument order: with three
     * subsections in the child report, one in the filters and none in the tags, the list has four
     * items. A section whose getSections array is empty adds nothing.
     */
    private HtmlBlock buildTableOfContents(ReportSection ... sections) {
        HtmlBlock block = new HtmlBlock();
        block.add("table-of-contents");
        
        ListBlock parent = new ListBlock();
        parent.add("A");
        
        for(ReportSection section : sections) {
            ReportSection[] subsections = section.getSections();
            for(ReportSection subsection : subsections) {
                parent.addItem(subsection.buildLink());
            }
        }
        block.add(parent);
        
        return block;
    }

    /**
     * Constructs a Head containing meta tags, title, and styles
     * 
     * @return
     * @throws IOException
     */
    protected HtmlDocument buildHead() throws IOException {
        HtmlHead head = new HtmlHead();

        // construct and add the meta tags
        HtmlMeta meta = new HtmlMeta();
        meta.setAttribute("http-equiv", "X-UA-Compatible");
        meta.setAttribute("content", "IE=EmulateIE7");
        HtmlMeta contentMeta = new HtmlMeta();
        contentMeta.setAttribute("http-equiv", "Content-Type");
        contentMeta.setAttribute("content", "text/html;charset=utf-8");
        head.add(meta);
        head.add(contentMeta);

        // add the title
        head.add(new HtmlTitle(new TextNode("SimDiff Peer Review")));

        // add the css style
        HtmlStyle style = new HtmlStyle();
        style.setAttribute("type", "text/css");
        // Linked mode emits only a relative link, so the style sheet file must stay reachable from
        // the output location; inlined mode copies its text into the page.
        if (report.getStyleSheet() != null) {

            if (this.report.isLinkImages()) {
                String relative = this.report.getRelativePath(this.report.getStyleSheet());
                head.add(new HtmlStyleLink(relative));
            } else {
                style.append(Files.readString(report.getStyleSheet().toPath()));
            }
        }

        ColorScheme colorScheme = ColorScheme.getInstance();

        Properties props = colorStyle(colorScheme.addedLabel.getColor());
        style.addRule(".color-addition", props);
        props = colorStyle(colorScheme.deletedLabel.getColor());
        style.addRule(".color-deletion", props);
        props = colorStyle(colorScheme.changedLabel.getColor());
        style.addRule(".color-change", props);
        props = new Properties();
        props.setProperty("text-decoration", "line-through");
        style.addRule(".textdiff-attr-deleted", props);
        // Deleted text gets a line-through rule and a separate red color rule for the same
        // selector; inserted text gets underline plus rgb(0,225,0).
        props = colorStyle(new ColorValue(255, 0, 0).getColor());
        style.addRule(".textdiff-attr-deleted", props);
        props = new Properties();
        props.setProperty("text-decoration", "underline");
        style.addRule(".textdiff-attr-inserted", props);
        props = colorStyle(new ColorValue(0, 225, 0).getColor());
        style.addRule(".textdiff-attr-inserted", props);
        props = new Properties();
        props.setProperty("background-color", toCssRgb(new ColorValue(97, 189, 252).getColor()));
        style.addRule(".textdiff-attr-changed", props);
        props = backgroundStyle(colorScheme.addedLabel.getColor());
        style.addRule(".highlight-table-cell-addition", props);
        props = backgroundStyle(colorScheme.deletedLabel.getColor());
        style.addRule(".highlight-table-cell-deletion", props);
        props = backgroundStyle(colorScheme.changedLabel.getColor());
        style.addRule(".highlight-table-cell-change", props);

        head.add(style);

        return new HtmlDocument(head);
    }
    
    private Properties backgroundStyle(Color color) {
        Properties props = new Properties();
        props.put("background-color", toCssRgb(color));
        return props;
    }

    private Properties colorStyle(Color color) {
        Properties props = new Properties();
        props.put("color", toCssRgb(color));
        return props;
    }

    /**
     * Formats only the red, green and blue channels, so a Color with components 97, 189 and 252
     * becomes rgb(97,189,252) and any alpha is dropped.
     */
    private String toCssRgb(Color color) {
        StringBuilder rgb = new StringBuilder();
        rgb.append("rgb(");
        rgb.append(color.getRed());
        rgb.append(",");
        rgb.append(color.getGreen());
        rgb.append(",");
        rgb.append(color.getBlue());
        rgb.append(")");
        return rgb.toString();
    }

    /**
     * Writes head and body to the desired file
     * 
     * @param file
     * @throws IOException
     */
    @SneakyThrows
    public void writeTo(File file) {
        UsageReporter.sendReport(ReportType.PROGRAM_REPORT);

        try (FileOutputStream fos = new FileOutputStream(file)) {

            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {

                try (OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF-8")) {

                    HtmlPage page = new HtmlPage(this.buildHead(), this.buildDocument());
                    page.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
                    osw.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
                    page.write(0, osw);

                    osw.close();
                }
            }
            
        }
    }

    private void addLegend(HtmlBlock content, Options reportOptions) {
        // A new index sheet is built on each call, and it receives the stats object before the
        // callers assign svgTime and prSize.
        SimDiffIndexReport indexSheet = new SimDiffIndexReport(project, this.report, this.archive, reportOptions, this.stats);
        content.add(indexSheet.buildContent());
    }
}
