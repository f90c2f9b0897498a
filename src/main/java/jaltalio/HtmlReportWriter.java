/*
 * Builds and writes one XHTML report page for a ReportEnvironment. The constructor creates every
 * section builder up front over the same report and options. buildDocument stacks their content in
 * a fixed order, buildHead assembles meta tags, title and CSS, and writeTo combines both into an
 * HtmlPage and writes it as UTF-8 behind an XHTML 1.0 Strict doctype. The style sheet follows the
 * report's link setting: a relative link when images are linked, otherwise the file's text
 * inlined.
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

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class HtmlReportWriter {

	private final ReportEnvironment report;
	private final SummaryReport summaryReport;
	private final GeneralInfoSection generalInfoSection;
	private final LegendSection legendSection;
	private final MetricsSection metricsSection;
	private final ChangeReport changeReport;
	private final AuditingTagsBuilder auditingTags;
	
	public HtmlReportWriter(ReportEnvironment report, ProgressSink es, MatlabConnection2 matlab, Options options) {
		this.report = report;
		this.summaryReport = new SummaryReport(report, options);
		this.generalInfoSection = new GeneralInfoSection(report, options);
		this.legendSection = new LegendSection(report, options);
		this.metricsSection = new MetricsSection(report, options);
		// Only the change section gets the progress sink and the MatlabConnection2; the other
		// sections are built from the report and options alone.
		this.changeReport = new ChangeReport(report, es, matlab, options);
		this.auditingTags = new AuditingTagsBuilder(report, options);
	}
	
	/**
	 * Returns Html Body of document
	 * 
	 * @return
	 */
	protected HtmlBody buildDocument() {
		HtmlBlock content = new HtmlBlock();
		content.add("wrapper");
    	// Sections appear in the page in the order they are added here, so reordering these calls
    	// reorders the report.
    	content.add(this.summaryReport.buildContent());

    	content.add(this.generalInfoSection.buildContent());
    	content.add(this.legendSection.buildContent());
    	content.add(this.metricsSection.buildContent());
    	content.add(this.changeReport.buildContent());
    	content.add(this.auditingTags.buildContent());
    	
    	return new HtmlBody(content);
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
		head.add(new HtmlTitle(new TextNode(LocalizedMessages.translateGlobal(MessageKey.report_title))));

		// add the css style
		HtmlStyle style = new HtmlStyle();
		style.setAttribute("type", "text/css");
		// With no style sheet set, neither a link nor inlined text is added, and the head still
		// gets the color rules below.
		if (report.getStyleSheet() != null) {

			if (report.isLinkImages()) {
				String relative = this.report.getRelativePath(this.report.getStyleSheet());
				head.add(new HtmlStyleLink(relative));
			} else {
				// Files.readString decodes the whole file as UTF-8; an unreadable file makes
				// buildHead fail with an IOException.
				style.append(Files.readString(report.getStyleSheet().toPath()));
			}
		}
		
		// Addition, deletion and change colors come from the shared ColorScheme, so the CSS
		// follows the current label colors.
		ColorScheme colorScheme = ColorScheme.getInstance();
		
		Properties props = colorStyle(colorScheme.addedLabel.getColor());
		style.addRule(".color-addition", props);
		
		props = colorStyle(colorScheme.deletedLabel.getColor());
		style.addRule(".color-deletion", props);
		
		props = colorStyle(colorScheme.changedLabel.getColor());
		style.addRule(".color-change", props);
		
		// Deleted text gets two rules for the same selector, one with line-through and one with
		// color rgb(255,0,0); inserted text likewise gets underline and rgb(0,225,0).
		props = new Properties();
		props.setProperty("text-decoration", "line-through");
		style.addRule(".textdiff-attr-deleted", props);
		
		props = colorStyle(new ColorValue(255,0,0).getColor());
		style.addRule(".textdiff-attr-deleted", props);
		
		props = new Properties();
		props.setProperty("text-decoration", "underline");
		style.addRule(".textdiff-attr-inserted", props);
		
		props = colorStyle(new ColorValue(0,225,0).getColor());
		style.addRule(".textdiff-attr-inserted", props);
		
		props = new Properties();
		props.setProperty("background-color", toCssRgb(new ColorValue(97,189,252).getColor()));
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
	 * Writes only red, green and blue, so any alpha in the Color is dropped; a Color with
	 * components 97, 189 and 252 becomes rgb(97,189,252).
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
	 * @param file
	 * @throws IOException
	 */
	public void writeTo(File file) throws IOException {
		
		// The usage report is sent before the file is opened, so it goes out even if writing
		// fails.
		UsageReporter.sendReport(ReportType.HTML);
		
		try (FileOutputStream fos = new FileOutputStream(file)) {

			try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {

				try (OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF-8")) {
					
					// The output file is already created or truncated when the head and body are
					// built, so an exception while building leaves it empty.
					HtmlPage page = new HtmlPage(this.buildHead(), this.buildDocument());
					page.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
					osw.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
					page.write(0, osw);
					
					osw.close();
				}
			}
		}
	}
	
}
