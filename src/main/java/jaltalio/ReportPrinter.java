/*
 * Prints the containers behind screenshot entries through a MATLAB session. printContainers walks
 * the entries and builds two argument strings, one for subsystem printing and one for chart
 * printing, and logs how long that preparation took. It then calls sm_print_subsystems and
 * sm_print_charts once each, and skips a call whose string is empty. Charts are passed as report
 * variables created in the session. Their names are kept in reportVariables and cleared after both
 * calls. MATLAB errors are logged, not thrown.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportPrinter {
	private static final Logger log = LoggerFactory.getLogger(ReportPrinter.class);
	
	/**
	 * Names of the session variables created for chart reports during the current printContainers
	 * call; clearReportVariables empties it.
	 */
	private final LinkedList reportVariables = new LinkedList<>();

	public ReportPrinter() {
		super();
	}

	/**
	 * entries must hold ScreenshotEntry objects. Each entry adds at most one target and file pair
	 * to one of the two argument strings.
	 */
	public void printContainers(MatlabConnection2 matlabSession, List entries, File destDir,
			Charset matlabEffectiveCharset, boolean interactive) {
		long startPrepareTime = System.currentTimeMillis();

		long totalTime = 0;
		long sfPrepTime = 0;
		StringBuilder printSubsystemsArgs = new StringBuilder();
		StringBuilder printChartsArgs = new StringBuilder();
		Set<String> files = new HashSet<>();
		// Only what holds a system is printed, once for each file: a block without a system is
		// skipped, and a subsystem that comes both as its block and as its system is printed
		// once. Entries of any other element type are logged and skipped, so a mixed list still
		// prints what it can.
		for (ScreenshotEntry entry : (List<ScreenshotEntry>) entries) {
			ModelElement prettyNode = entry.element;
			if (prettyNode instanceof Block && ((Block) prettyNode).getSubsystem() == null) {
				continue;
			} else if (prettyNode instanceof ArrayNodeFactory) {
				if (files.add(entry.fileName)) {
					appendEntry(printSubsystemsArgs, getPrintName(prettyNode), entry.fileName);
				}
			} else if (prettyNode instanceof ChartLink) {
				if (prettyNode instanceof SimulinkBlockElement) {
					SimulinkBlockElement block = (SimulinkBlockElement) prettyNode;
					Block chart = block.getChart();
					if (ModelUtils.isReferenceBlock(chart)) {
						// reference blocks are not printed
						continue;
					}
					// For a Simulink block acting as a chart link, the subsystem of its chart
					// block is printed, not the chart itself.
					appendEntry(printSubsystemsArgs, getPrintName(chart.getSubsystem()), entry.fileName);
				} else {
					long sfStartTime = System.currentTimeMillis();
					// If report creation fails, the variable name is null and appendEntry drops
					// the entry.
					appendEntry(printChartsArgs, createReportVariable(matlabSession, (ChartLink) prettyNode),
							entry.fileName);
					// sfPrepTime sums only the time spent creating chart reports.
					sfPrepTime += System.currentTimeMillis() - sfStartTime;
				}
			} else {
				log.error("Unexpected container element: " + prettyNode.getPath());
			}
		}
		totalTime = System.currentTimeMillis() - startPrepareTime;
		// The Simulink time is the remainder: 500 ms in total with 120 ms spent on charts logs SL
		// as 380 ms.
		long slPrepTime = totalTime - sfPrepTime;
		StringBuilder msg = new StringBuilder();
		msg.append("Time for preparing input arguments to print functions:");
		msg.append("\n");
		msg.append("\tSL: ");
		msg.append(TimeUtilities.formatDuration(slPrepTime));
		msg.append("\n");
		msg.append("\tSF: ");
		msg.append(TimeUtilities.formatDuration(sfPrepTime));
		msg.append("\n");
		msg.append("\tTotal: ");
		msg.append(TimeUtilities.formatDuration(totalTime));
		log.info(msg.toString());

		if (printSubsystemsArgs.length() > 0) {
			// The pairs are wrapped in braces, so "A f1 B f2 " becomes the single argument "{A f1
			// B f2 }".
			printSubsystemsArgs.insert(0, "{");
			printSubsystemsArgs.append("}");
			try {
				long startPrintTime = System.currentTimeMillis();
				ArrayList argList = new ArrayList<>();
				argList.add(StringEscaper.escape(FileUtil.absolutePath(destDir)));
				argList.add(printSubsystemsArgs.toString());
				// The interactive flag is always passed to the subsystem call, as the literal text
				// true or false.
				if (interactive) {
					argList.add("true");
				} else {
					argList.add("false");
				}
				String[] args = (String[]) argList.toArray(new String[0]);
				matlabSession.callFunction(FieldNames.errorFieldNames, "sm_print_subsystems", args,
						matlabEffectiveCharset);
				long totalPrintTime = System.currentTimeMillis() - startPrintTime;
				log.info("Time for SL print: " + TimeUtilities.formatDuration(totalPrintTime));
				// checkRunResult runs only when the call returned normally. A MatlabException from
				// either step is logged, and the chart call still goes ahead.
				FileOpener.checkRunResult(matlabSession, "sm_print_subsystems");
			} catch (MatlabException e) {
				log.error(e.getMessage(), e);
			}
		}

		if (printChartsArgs.length() > 0) {
			printChartsArgs.insert(0, "{");
			printChartsArgs.append("}");
			try {
				long startPrintTime = System.currentTimeMillis();
				final String[] args;
				// Unlike the subsystem call, the chart call gets a third argument only when
				// interactive; otherwise it gets two.
				if (interactive) {
					args = new String[] { StringEscaper.escape(FileUtil.absolutePath(destDir)), printChartsArgs.toString(),
							"true" };
				} else {
					args = new String[] { StringEscaper.escape(FileUtil.absolutePath(destDir)),
							printChartsArgs.toString() };
				}
				matlabSession.callFunction(FieldNames.errorFieldNames, "sm_print_charts", args,
						matlabEffectiveCharset);
				long totalPrintTime = System.currentTimeMillis() - startPrintTime;
				log.info("Time for SF print: " + TimeUtilities.formatDuration(totalPrintTime));
				FileOpener.checkRunResult(matlabSession, "sm_print_charts");
			} catch (MatlabException e) {
				log.error(e.getMessage(), e);
			}
		}
		// Runs after both print calls, because the chart arguments name these variables.
		clearReportVariables(matlabSession);
	}

	/**
	 * Clears every recorded report variable in one clearVariables call with space-separated names,
	 * such as " v1 v2". The list is emptied even when clearing fails, so a later call never
	 * retries old names.
	 */
	private void clearReportVariables(MatlabConnection2 matlabSession) {
		if (!reportVariables.isEmpty()) {
			StringBuilder varString = new StringBuilder();
			for (String var : (LinkedList<String>) reportVariables) {
				varString.append(" ");
				varString.append(var);
			}
			try {
				matlabSession.clearVariables(varString.toString());
			} catch (MatlabException e) {
				log.warn("Unable to clear report variables.", e);
			}
			reportVariables.clear();
		}
	}

	/**
	 * Appends "target escapedFileName " to args. A null target, meaning no print name or no report
	 * variable, leaves args unchanged.
	 */
	private void appendEntry(StringBuilder args, String targetName, String screenshotName) {
		if (targetName == null) {
			// no print target could be determined
			return;
		}
		args.append(targetName);
		args.append(" ");
		args.append(StringEscaper.escape(screenshotName));
		args.append(" ");
	}

	/**
	 * Builds a Stateflow report under the name of the system that owns the chart's parent, stores
	 * it in a new session variable and returns that variable's name. Returns null on
	 * MatlabException. The name is recorded before setVariable, so it is cleared later even if the
	 * assignment fails.
	 */
	private String createReportVariable(MatlabConnection2 matlabSession, ChartLink chartLink) {
		String name = null;
		try {
			String report = StateflowMergeScripts.createReport(matlabSession,
					ModelUtils.getOwningSystem((ModelElement) chartLink.getChart().getParent()).getName(),
					chartLink);
			name = matlabSession.newVariableName("sm_report_var");
			reportVariables.add(name);
			matlabSession.setVariable(name, report);
		} catch (MatlabException e) {
			log.error(e.getMessage(), e);
		}
		return name;
	}

	/**
	 * Returns the path of a system or block formatted against its owning system. For any other
	 * element kind it logs an error and returns null.
	 */
	private String getPrintName(ModelElement prettyNode) {
		DiffRoot owningSystem = ModelUtils.getOwningSystem(prettyNode);
		if (prettyNode instanceof SystemElement) {
			return ModelUtils.formatSystemPath(owningSystem, (SystemElement) prettyNode);
		} else if (prettyNode instanceof Block) {
			Block subChart = (Block) prettyNode;
			return ModelUtils.formatBlockPath(owningSystem, subChart);
		}
		log.error("Unexpected container element: " + prettyNode.getPath());
		return null;
	}
}
