package jaltalio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

/**
 * Base of the model file readers: builds the document from the sections read and links its
 * elements.
 */
public abstract class ModelFileBase extends ModelReader {
	private static final Logger logger = LoggerFactory.getLogger(ModelFileBase.class);

	protected static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	protected final ProgressMonitor progress;
	protected final ProgressMonitor monitor;
	protected Charset charset = DEFAULT_CHARSET;
	protected ModelDocument document;

	protected ModelFileBase(ProgressMonitor monitor) {
		this.progress = monitor;
		this.monitor = monitor;
	}

	/**
	 * Builds the document from the top-level sections of the file: the model section becomes the
	 * root and the Stateflow sections the chart registry. The other sections go below the root
	 * when the reader is an .slx package, whose parts hold what an .mdl file keeps inside the
	 * model section; otherwise they become extras of the document.
	 */
	@SneakyThrows
	void buildDocument(List<ModelSource> tops, ModelContext context) {
		ModelSource root = null;
		List<ModelSource> stateflow = new ArrayList<>();
		List<ModelSource> others = new ArrayList<>();
		for (ModelSource s : tops) {
			String name = s.getSection();
			// Only the first Model, Library or Subsystem section becomes the root; any later one
			// falls through to the other sections.
			if (root == null && (name.equals("Model") || name.equals("Library") || name.equals("Subsystem"))) {
				root = s;
			} else if (name.equals("Stateflow")) {
				// A Stateflow section gives its children, while top-level chart and machine
				// sections are taken as they are, so both layouts end up in one registry.
				stateflow.addAll(s.getChildren());
			} else if (name.equals("chart") || name.equals("machine")) {
				stateflow.add(s);
			} else {
				others.add(s);
			}
		}
		// Without a root, the document gets no root, no chart registry and no extras.
		if (root == null) {
			logger.error("The model file has no Model, Library or Subsystem section");
			return;
		}
		if (isBinaryFormat()) {
			// This must happen before the root's element is built below, so the appended parts are
			// built as children of the root.
			root.getChildren().addAll(others);
		} else {
			for (ModelSource s : others) {
				// The context must be set before createNode, which builds the child sections with
				// it.
				s.setContext(context);
				document.getExtras().add(s.createNode());
			}
		}
		root.setContext(context);
		document.setRoot((DiffRoot) root.createNode());
		if (!stateflow.isEmpty()) {
			// The collected chart and machine sections are joined under one derived "Stateflow"
			// section. No registry is set when there are none.
			ModelSource sf = root.derive("Stateflow", stateflow);
			sf.setContext(context);
			document.setChartRegistry((ChartRegistry) sf.createNode());
		}
	}

	/**
	 * Links the elements of the document to each other and to their defaults, then converts the
	 * content that needs it.
	 *
	 * @param monitor the progress of the post-processing
	 * @param sidMode whether lines refer to blocks by SID rather than by name
	 */
	protected void postProcess(ProgressMonitor monitor, boolean sidMode) {
		ModelLinker linker = new ModelLinker(document, sidMode);
		// Linking takes 80% of the monitor's range; the rest is closed by done() at the end.
		document.apply(linker, monitor.split(0.8));
		try {
			// A failed link check is logged and the load goes on with the links that were made.
			linker.verifyLinks();
		} catch (IllegalStateException e) {
			logger.error("Incomplete links between Simulink and Stateflow", e);
		}
		// The converters run after linking, on the linked document.
		new DuplicateInportResolver().convert(document);
		// With SIDs the TargetLink subsystems are converted; without them, the older TargetLink
		// data is migrated.
		if (sidMode) {
			new TlSubsystemConverter().convert(document);
		} else {
			new LegacyTlDataMigrator().convert(document);
		}
		monitor.done();
	}
}
