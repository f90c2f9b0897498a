package jaltalio;

import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class ReportWriter {

	private final ReportEnvironment context;
	private final ProgressMonitor options;
	private final Options settings;

	public ReportWriter(ReportEnvironment context, Options settings, ProgressMonitor extraSections) {
		super();
		this.context = context;
		this.settings = settings;
		this.options = extraSections;
	}
	
	/**
	 * Writes the XML change report in a fixed element order; the usage report is sent before the
	 * file is opened.
	 */
	public void writeReport(File file) throws IOException {
		UsageReporter.sendReport(ReportType.XML);
		// If any section throws, the stream is left open, because close is only reached on
		// success.
		OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");  //$NON-NLS-1$
		XmlWriter writer = new XmlWriter(fw, false);
		
		writer.startElement("ChangeReport");
		// Written out as the report's version attribute, so readers of the report can tell schema
		// changes apart.
		double ver = 1.0d; // change me if the schema for this report changes
		writer.writeAttribute("version", Double.toString(ver));

		writer.startElement("Tool");
		writer.writeAttribute("version", this.context.getToolVersion());
		writer.writeAttribute("name", this.context.getToolName());
		writer.endElement();
		
		new GeneralInfoSection2(this.context, this.settings, this.options).writeGeneralInfo(writer);
		
		writer.startElement("DateTime");
		// The timestamp uses the default locale's medium date and short time format, so its text
		// varies from machine to machine.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		writer.writeAttribute("value", df.format(new Date()));
		writer.endElement();
		
		writer.startElement("Metrics");
		new SummarySection(this.context, this.settings, this.options).writeSummary(writer);
		writer.endElement();

		writer.startElement("changes");
		writer.startElement("baseMATLABWorkspace");
		new BlockDiffSection(this.context, WorkspaceKind.BASE_WORKSPACE, this.settings, this.options).writeBlock(writer);
		writer.endElement();
		writer.startElement("modelMATLABWorkspace");
		new BlockDiffSection(this.context, WorkspaceKind.MODEL_WORKSPACE, this.settings, this.options).writeBlock(writer);
		writer.endElement();
		
		new ModelSection(this.context, this.settings, this.options).writeModel(writer);
		new ConfigurationWriter(this.context, this.settings, this.options).writeConfiguration(writer);
		new SystemSection(this.context, this.settings, this.options).writeSystems(writer);
		
		new MachineSection2(this.context, this.settings, this.options).writeMachine(writer);
		// The first end closes changes and the second closes ChangeReport; they must stay paired
		// with the start calls above.
		writer.endElement();
		writer.endElement();
		fw.close();
	}
}
