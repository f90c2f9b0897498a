/*
 * Builds the complete change report as a MATLAB function file whose output variable, ChangeReport,
 * is a nested struct. writeReport opens the root struct and fills it in a fixed order: version,
 * tool info, general information, a timestamp, metrics, and then a changes struct. The workspace,
 * model, configuration, system and machine section writers fill that changes struct. Each section
 * writer receives the same MFileWriter and writes below whatever struct is currently open, so the
 * open and close calls here decide where each part lands.
 */
package jaltalio;

import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.util.Date;

/** The report writer for model element changes */
public class MatlabReportWriter {

  private final ReportEnvironment diffContext;
  private final ProgressMonitor monitor;
  private final Options options;

  public MatlabReportWriter(ReportEnvironment diffContext, Options options, ProgressMonitor monitor) {
    this.diffContext = diffContext;
    this.options = options;
    this.monitor = monitor;
  }

  /** Writes the report to the given file */
  public void writeReport(File file) throws MFileNameException {
    UsageReporter.sendReport(ReportType.M);
    // Used both as the function's output variable and as the root struct name, so the struct built
    // below is what the generated function returns.
    String functionName = "ChangeReport";
    // Throws MFileNameException when the file name is not a valid MATLAB identifier followed by a
    // single .m extension.
    MFileWriter writer = new MFileWriter(file, functionName);
    // TODO select a meaningful value
    double version = 1.0;

    // No struct is open yet, so this path has no prefix, and every later field is written under
    // ChangeReport.
    writer.openStruct(functionName);
    writer.writeStringField("version", Double.toString(version));

    writer.openStruct("Tool");
    writer.writeStringField("version", diffContext.getVersion());
    writer.writeStringField("name", diffContext.getProductName());
    writer.closeStruct(); // Tool

    GeneralInfoReport general = new GeneralInfoReport(diffContext, options, monitor);
    general.writeGeneralInformation(writer);

    writer.openStruct("DateTime");
    // Gives the date at medium length and the time at short length, formatted with ICU at the
    // moment the report is written.
    writer.writeStringField(
        "value",
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date()));
    writer.closeStruct(); // DateTime

    writer.openStruct("Metrics");

    SummaryReport2 summary = new SummaryReport2(diffContext, options, monitor);
    summary.writeSummary(writer);

    writer.closeStruct(); // Metrics

    writer.openStruct("changes");

    writer.openStruct("baseMATLABWorkspace");
    BlockDiffSectionXml baseWriter =
        new BlockDiffSectionXml(diffContext, WorkspaceKind.BASE_WORKSPACE, options, monitor);
    baseWriter.writeBlock(writer);
    writer.closeStruct(); // baseMATLABWorkspace

    writer.openStruct("modelWorkspace");
    BlockDiffSectionXml modelWriter =
        new BlockDiffSectionXml(diffContext, WorkspaceKind.MODEL_WORKSPACE, options, monitor);
    modelWriter.writeBlock(writer);
    writer.closeStruct(); // modelWorkspace

    ModelReport mReport = new ModelReport(diffContext, options, monitor);
    mReport.writeModel(writer);

    ConfigurationReport configReport = new ConfigurationReport(diffContext, options, monitor);
    configReport.writeConfigurations(writer);

    SystemSectionXml systemReport = new SystemSectionXml(diffContext, options, monitor);
    systemReport.writeSystems(writer);

    MachineReport machineReport = new MachineReport(diffContext, options, monitor);
    machineReport.writeMachine(writer);

    writer.closeStruct(); // changes
    writer.closeStruct(); // ChangeReport
    // Appends the closing end and closes the buffered stream; only after this is the whole text
    // certain to be in the file.
    writer.close();
  }
}
