/*
 * A report message whose single parameter, sdInfoReport, is the name of the report type that
 * LicenseReporter.createReport made it for.
 */
package jaltalio;

import java.util.HashMap;

class ReportInfoSection extends DataMessage
{
  final LicenseReporter reporter;
  final ReportType reportType;

  ReportInfoSection(LicenseReporter reporter, ReportType reportType)
  {
    this.reporter = reporter;
    this.reportType = reportType;
  }

  @Override
  public HashMap getParameters()
  {
    HashMap fields = new HashMap();
    fields.put("sdInfoReport", this.reportType.name());
    return fields;
  }
}
