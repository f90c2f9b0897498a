/*
 * Writes the complete XML change report. It opens the file as UTF-8 and emits a ChangeReport root
 * holding tool info, general info, a timestamp, metrics and a changes element. Each part is
 * delegated to its own section writer in a fixed order, and all of them share one environment,
 * options and monitor.
 */
package jaltalio;

import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class ReportWriter {

	private final ReportEnvironment context;
	private final ProgressMonitor monitor;
	private final Options options;

	public ReportWriter(ReportEnvironment context, Options options, ProgressMonitor monitor) {
		super();
		this.context = context;
		this.options = options;
		this.monitor = monitor;
	}
	
	public void writeReport(File file) throws IOException {
		UsageReporter.sendReport(ReportType.XML);
		OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");  //$NON-NLS-1$
		XmlWriter writer = new XmlWriter(fw, false);
		
		writer.startElement("ChangeReport");
		// The schema version is written through Double.toString, so 1.0 appears as "1.0".
		double ver = 1.0d; // change me if the schema for this report changes
		writer.writeAttribute("version", Double.toString(ver));

		writer.startElement("Tool");
		writer.writeAttribute("version", this.context.getToolVersion());
		writer.writeAttribute("name", this.context.getToolName());
		writer.endElement();
		
		new GeneralInfoSection2(this.context, this.options, this.monitor).writeGeneralInfo(writer);
		
		writer.startElement("DateTime");
		// Uses an ICU medium date with a short time for the moment the report is written, in the
		// default locale and time zone.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		writer.writeAttribute("value", df.format(new Date()));
		writer.endElement();
		
		writer.startElement("Metrics");
		new SummarySection(this.context, this.options, this.monitor).writeSummary(writer);
		writer.endElement();

		// Inside changes, the base and model workspace blocks come first, each in its own wrapper
		// element, followed by model, configuration, systems and machine.
		writer.startElement("changes");
		writer.startElement("baseMATLABWorkspace");
		new BlockDiffSection(this.context, WorkspaceKind.BASE_WORKSPACE, this.options, this.monitor).writeBlock(writer);
		writer.endElement();
		writer.startElement("modelMATLABWorkspace");
		new BlockDiffSection(this.context, WorkspaceKind.MODEL_WORKSPACE, this.options, this.monitor).writeBlock(writer);
		writer.endElement();
		
		new ModelSection(this.context, this.options, this.monitor).writeModel(writer);
		new ConfigurationWriter(this.context, this.options, this.monitor).writeConfiguration(writer);
		new SystemSection(this.context, this.options, this.monitor).writeSystems(writer);
		
		new MachineSection2(this.context, this.options, this.monitor).writeMachine(writer);
		// These two calls close changes and then ChangeReport, matching the two elements that are
		// still open.
		writer.endElement();
		writer.endElement();
		// Closing the stream writer flushes the bytes to the file; the XmlWriter is not closed
		// separately.
		fw.close();
	}
}
