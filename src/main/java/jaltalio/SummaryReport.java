package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;
import java.util.Map;

/**
 * Produces the contents for the summary report
 */
public class SummaryReport extends ReportSection {

  /** Constructor */
  public SummaryReport(ReportEnvironment environment, Options options) {
    super(environment, options);
  }

  @Override
  public HtmlBlock buildContent() {
    HtmlBlock result = new HtmlBlock();
    result.add(new Heading(1, new TextNode(messages().text(MessageKey.report_title))));

    Paragraph createdWith =
        new Paragraph(
            new TextNode(
                messages()
                    .text(
                        MessageKey.report_created_with,
                        "<b>" + environment.getProductName() + " " + environment.getVersion() + "</b>")));
    createdWith.cssClass("created-with");
    result.add(createdWith);

    Map<String, String> imageAttributes =
        Map.of(
            "alt",
            messages().text(MessageKey.ensoft_logo),
            "class",
            "align-center",
            "style",
            "width:132px");
    // The vendor logo image is built from the vendor logo file, encoded through the environment
    // so the report can embed or reference it.
    Image2 imageFile = new Image2(environment.encodeFile(environment.getVendorLogo()), imageAttributes);
    result.add(new Link("https://www.vendor.example/", imageFile));

    // The creation date uses the current locale with a medium date and short time, so the text
    // differs between runs and locales.
    Paragraph reportDate =
        new Paragraph(
            new TextNode(
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date())));
    reportDate.cssClass("creation-date");
    result.add(reportDate);

    HtmlBlock customReportElement = new HtmlBlock();
    customReportElement.cssClass("custom-section");
    // The company line is added only when the setting is enabled and the name is not empty; the
    // name is wrapped in bold markup before it goes into the message.
    if (true == reportSettings.isCompanyEnabled() && !reportSettings.getCompanyName().isEmpty()) {
      String companyName = "<b>" + reportSettings.getCompanyName() + "</b>";
      Paragraph company =
          new Paragraph(new TextNode(messages().text(MessageKey.report_created_by, companyName)));
      company.cssClass("custom-company");
      customReportElement.add(company);
    }
    // The logo is added only when it is enabled and a logo path is set, and the image source is the
    // copied company logo file.
    if (true == reportSettings.isLogoEnabled() && !reportSettings.getLogoPath().isEmpty()) {
      Map<String, String> logoAttributes =
          Map.of("alt", messages().text(MessageKey.company_logo), "class", "align-center");
      customReportElement.add(
          new Image2(environment.encodeFile(environment.getCompanyLogo()), logoAttributes));
    }
    // The custom section is always added, even when both settings are off and it stays empty.
    result.add(customReportElement);

    return result;
  }

  @Override
  public Element2 buildLink() {
    // This section contributes no entry to the footer.
    return null;
  }
}
