/*
 * Loads a base, target and contrib model document, matches their elements and attributes, builds a
 * tree of diff items over them, and runs a merge report on that tree while logging load and diff
 * timings. All work happens in execute, which stores the models, optional subsystem roots, three
 * DiffHook match maps and the result in fields that the later steps and the public getters read.
 * In two-way mode the base model and base root are set to the target ones, so every later step can
 * still treat three sources alike. A peer review run skips element matching and may read workspace
 * variables from byte arrays in the config. Other runs match elements and can compare MATLAB
 * workspaces through a WorkspaceDiffer. The getters only return loaded data after execute has run.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * All intermediate state lives in fields rather than locals, so a second call to execute replaces
 * the models, roots, hooks and result of the first.
 */
public class ModelDiffTask extends AbstractProgressTask {
	
	private static final Logger LOG = LoggerFactory.getLogger(ModelDiffTask.class);
	
	/**
	 * Supplies the two-way or three-way switch read in almost every step, and the include-model
	 * flag used when parsing workspace data; it is also passed to usage reporting and the merge
	 * process.
	 */
	private final ModelListener mode;
	/**
	 * The override policy: ModelMatcher receives it whole, and alignElements hands its overrides
	 * to AttributeCollector.
	 */
	private final OverridePolicy workspace;
	private final SimulinkModelLoader modelLoader;

	/**
	 * Source to one of the merged files.
	 */
	private final FileSource baseFile;

	/**
	 * Source to one of the merged files.
	 */
	private final FileSource targetFile;

	/**
	 * Source to one of the merged files.
	 */
	private final FileSource contribFile;

	/**
	 * Path of base subsystem.
	 */
	private final String baseSubsystem;

	/**
	 * Path of target subsystem.
	 */
	private final String targetSubsystem;

	/**
	 * Path of contrib subsystem.
	 */
	private final String contribSubsystem;

	/**
	 * Loaded base model document.
	 */
	private ModelDocument baseModel;

	/**
	 * Loaded target model document.
	 */
	private ModelDocument targetModel;

	/**
	 * Loaded contrib model document.
	 */
	private ModelDocument contribModel;

	/**
	 * Optional subsystem root for the base model document.
	 */
	private SystemElement baseRoot;

	/**
	 * Optional subsystem root for the target model.
	 */
	private SystemElement targetRoot;

	/**
	 * Optional subsystem root for the contrib model.
	 */
	private SystemElement contribRoot;

	/**
	 * Element matches between base and target. They are filled by matchModels or matchSubsystems,
	 * written into the base model by applyMatch, and replaced with a new object on each execute.
	 */
	DiffHook baseTargetMap;
	DiffHook baseContribMap;
	/**
	 * Target to contrib matches. In two-way runs they come from direct matching. In three-way runs
	 * this map goes with the other two into runMatching before it is applied to the target model.
	 */
	DiffHook targetContribMap;

	/**
	 * Null until execute has built the comparison tree; runReport must run after it is assigned,
	 * because it passes this field to the merge process.
	 */
	private ModelDiffResult result;
	
	/**
	 * Null in the peer review constructor; only createWorkspaceComparer reads it.
	 */
	private final MatlabInstallProvider installProvider;

	/**
	 * Null for peer review, or when variable comparison was not asked for; execute checks it
	 * before calling compareWorkspaces.
	 */
	private final WorkspaceDiffer workspaceComparer;

	/**
	 * True if any of the three loaded documents reports markers; in two-way the base and target
	 * are one document.
	 */
	private boolean hasMarkers;
	/**
	 * Set by the constructor: true for the MergeConfig constructor and false for the
	 * MergeWorkspace one. It switches off the progress step labels, element matching and workspace
	 * comparison in favour of loading variables from the config.
	 */
	private boolean peerReview;
	/** The files the user gave, after which the models are named; null for a peer review. */
	private MergeWorkspace files;
	/**
	 * Only the peer review constructor sets this; every read of it happens on a peerReview path.
	 */
	private MergeConfig config;
	/**
	 * Load time plus diff time in milliseconds. Usage reporting between the two timers is not
	 * counted.
	 */
	private long totalTime;

	/**
	 * Peer review setup: the three sources come from the config's base, left and right files. The
	 * subsystem paths come, in order, from its result title, left label and base label. files
	 * stays null, so models are not renamed.
	 */
	public ModelDiffTask(ModelListener mode, OverridePolicy policy, SimulinkModelLoader loader, MergeConfig config) {
		this.mode = mode;
		this.workspace = policy;
		this.modelLoader = loader;
		this.config = config;
		this.baseFile = this.config.getBase();
		this.targetFile = this.config.getLeft();
		this.contribFile = this.config.getRight();
		this.baseSubsystem = this.config.getResultTitle();
		this.targetSubsystem = this.config.getLeftLabel();
		this.contribSubsystem = this.config.getBaseLabel();
		this.installProvider = null;
		this.workspaceComparer = null;
		this.peerReview = true;
	}

	/**
	 * Merge setup: it compares the working copies, takes the subsystem paths from the workspace
	 * names, and keeps the workspace so models can be named after the user's files.
	 */
	public ModelDiffTask(ModelListener mode, OverridePolicy policy, SimulinkModelLoader loader, MergeWorkspace mergeWorkspace, MatlabInstallProvider installProvider, boolean compareVariables, SourceSpecs sourceSpecs) {
		this.mode = mode;
		this.workspace = policy;
		this.modelLoader = loader;
		this.baseFile = new FileSource(mergeWorkspace.getWorkingBase());
		this.targetFile = new FileSource(mergeWorkspace.getTargetFile());
		this.contribFile = new FileSource(mergeWorkspace.getWorkingRight());
		this.files = mergeWorkspace;
		this.baseSubsystem = mergeWorkspace.getBaseName();
		this.targetSubsystem = mergeWorkspace.getLeftName();
		this.contribSubsystem = mergeWorkspace.getRightName();
		this.installProvider = installProvider;
		// createWorkspaceComparer reads baseFile, targetFile, contribFile and installProvider, so
		// those assignments must stay above this line.
		this.workspaceComparer = compareVariables ? createWorkspaceComparer(sourceSpecs, mergeWorkspace) : null;
		this.peerReview = false;
	}

	/**
	 * Pairs each working copy with its source spec and the user's file: base with getBaseFile,
	 * target with getOutputFile and contrib with getRightFile. All three then go into one
	 * WorkspaceDiffer.
	 */
	private WorkspaceDiffer createWorkspaceComparer(SourceSpecs sourceSpecs, MergeWorkspace mergeWorkspace) {
		WorkspaceSource baseSrc = new WorkspaceSource((File) baseFile, sourceSpecs.baseSpec(), mergeWorkspace.getBaseFile());
		WorkspaceSource targetSrc = new WorkspaceSource((File) targetFile, sourceSpecs.targetSpec(), mergeWorkspace.getOutputFile());
		WorkspaceSource contribSrc = new WorkspaceSource((File) contribFile, sourceSpecs.contribSpec(), mergeWorkspace.getRightFile());
		return new WorkspaceDiffer(installProvider, baseSrc, targetSrc, contribSrc);
	}

	/**
	 * Runs load, rename, marker check, one-time usage report, matching, tree build and report in
	 * that order. Sub-monitor weights are 0.1 per loaded model, 0.5 for matching (three-way
	 * 0.2+0.2+0.01+0.01+0.07+0.01; two-way 0.49+0.01; peer review 0.5 at once), 0.05 for the tree
	 * and 0.15 for the report. So three-way totals 1.0 and two-way totals 0.9. A failed load
	 * throws IllegalStateException out of here after an error dialog.
	 */
	@Override
	protected void execute(ProgressSink sink) {
        final ProgressAdapter progressAdapter = new ProgressAdapter(sink);
        final ProgressMonitor progressMonitor = new ProgressTask(progressAdapter);
		final long timeLoad1 = System.currentTimeMillis();
		
		// Counts the numbered progress labels. There are three steps (target, contrib, comparing),
		// or four in three-way mode with base first, so a three-way run shows 1 of 4 for base
		// through 4 of 4 for comparing.
		int progressMesageIndex = 1;
		int totalProgressMessage = 3;

        // Peer review keeps this single label, since every numbered label below is set only when
        // peerReview is false.
        if (peerReview) {
            progressAdapter.setLabel(LocalizedMessages.translateGlobal(MessageKey.peer_review_load_progress_activity));
        } else {
            progressAdapter.setLabel(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_models));
        }

		if (mode.isThreeWay()) {
			totalProgressMessage++;

			if (!peerReview) {
				progressAdapter.setLabel(AppUtils.formatProgressStep(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_base), progressMesageIndex++, totalProgressMessage));
			}

			// The base document is loaded only in three-way mode; in two-way it is aliased to the
			// target after loading.
			baseModel = loadModel(baseFile, progressMonitor.subMonitor(0.1));
		}

		if (!peerReview) {
			progressAdapter.setLabel(AppUtils.formatProgressStep(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_target), progressMesageIndex++, totalProgressMessage));
		}

		this.targetModel = loadModel(targetFile, progressMonitor.subMonitor(0.1));

		if (!peerReview) {
			progressAdapter.setLabel(AppUtils.formatProgressStep(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_contrib), progressMesageIndex++, totalProgressMessage));
		}

		contribModel = loadModel(contribFile, progressMonitor.subMonitor(0.1));

		// A working copy made for a clashing or invalid file name: the model's Name is that of the
		// user's file, while MATLAB knows it by the copy's name (DiffRoot.getName).
		if (files != null) {
			// Only the merge constructor sets files. The base is renamed only in three-way mode,
			// because the two-way base document has not been loaded at this point.
			nameAfter(targetModel, files.getOutputFile());
			nameAfter(contribModel, files.getRightFile());
			if (mode.isThreeWay()) {
				nameAfter(baseModel, files.getBaseFile());
			}
		}

		// From here on baseModel is not null; in two-way it is the same object as targetModel.
		if (!mode.isThreeWay()) {
			baseModel = this.targetModel;
		}

		// Must follow the aliasing above, which guarantees baseModel is set in two-way runs.
		this.hasMarkers = baseModel.getMarkers().hasMarkers() || targetModel.getMarkers().hasMarkers() || contribModel.getMarkers().hasMarkers();
		
		final long timeLoad = System.currentTimeMillis() - timeLoad1;
		
		// Usage data is sent once per LicenseState instance: the flag is set before sending, so
		// later runs skip this block. The base is passed as null in two-way because it is only the
		// target again.
		LicenseState licenseState = LicenseState.getInstance();
		if (!licenseState.isFlag()) {
			licenseState.setFlag(true);
			UsageReporter.sendMergeInfo(mode, mode.isThreeWay() ? baseModel : null, targetModel, contribModel);
			if (peerReview) {
				UsageReporter.sendReport(ReportType.PRL);
			}
		}

		final long timeDiff1 = System.currentTimeMillis();
		
		if (!peerReview) {
			progressAdapter.setLabel(AppUtils.formatProgressStep(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_comparing), progressMesageIndex++, totalProgressMessage));
		}

		// Fresh hook objects on each run, one implementation per pair of documents.
		baseTargetMap = new ServiceBackedDiffHook();
		baseContribMap = new SidedValueAccessor();
		targetContribMap = new PlainValueAccessor();

		// Peer review does no element matching. It loads config workspace variables only when
		// isIgnoreErrors is set, loads the data mapping for the three documents, and resolves the
		// roots. It then uses up the 0.5 matching weight at once so the bar advances as in the
		// other paths.
		if (peerReview) {

			if (config.isIgnoreErrors()) {
				loadWorkspaceVariables();
			}
			
			DataMappingCache.getInstance().loadDataMapping(baseModel, targetModel, contribModel);

			// resolveSubsystem throws InvalidSubsystemException for a bad path, and that ends
			// execute.
			this.targetRoot = resolveSubsystem(targetModel, targetSubsystem);
			contribRoot = resolveSubsystem(contribModel, contribSubsystem);
			if (mode.isThreeWay()) {
				baseRoot = resolveSubsystem(baseModel, baseSubsystem);
			} else {
				baseRoot = this.targetRoot;
			}

			progressMonitor.subMonitor(0.5).done();
		}
		else {
			// Three-way order: resolve all roots, match base with target and base with contrib,
			// apply both maps to the base model, run the three-way diff over all three maps, then
			// apply the target to contrib map to the target model.
			if (mode.isThreeWay()) {
				baseRoot = resolveSubsystem(baseModel, baseSubsystem);
				this.targetRoot = resolveSubsystem(targetModel, targetSubsystem);
				contribRoot = resolveSubsystem(contribModel, contribSubsystem);
				{
					// Subsystem matching is used when any path is set, otherwise whole-model
					// matching; the statistics are logged under the label BT.
					logAlignmentStats(hasSubsystemPaths()
							? matchSubsystems(baseModel, targetModel, baseRoot, targetRoot, baseTargetMap, progressMonitor.subMonitor(0.2)) //bt
							: matchModels(baseModel, targetModel, baseTargetMap, progressMonitor.subMonitor(0.2)), "BT");
				}
				{
					logAlignmentStats(hasSubsystemPaths()
							? matchSubsystems(baseModel, contribModel, baseRoot, contribRoot, baseContribMap, progressMonitor.subMonitor(0.2))
							: matchModels(baseModel, contribModel, baseContribMap, progressMonitor.subMonitor(0.2)), "BC");
				}

				applyMatch(baseModel, baseTargetMap, progressMonitor.subMonitor(0.01));
				applyMatch(baseModel, baseContribMap, progressMonitor.subMonitor(0.01));

				final ProgressMonitor runMatching = progressMonitor.subMonitor(0.07);
				runMatching();
				runMatching.done();

				applyMatch(targetModel, targetContribMap, progressMonitor.subMonitor(0.01));
			}
			else {
				// Two-way: the base root is the target root, and only target and contrib are
				// matched, with almost all of the matching weight.
				this.targetRoot = resolveSubsystem(targetModel, targetSubsystem);
				contribRoot = resolveSubsystem(contribModel, contribSubsystem);
				baseRoot = this.targetRoot;

				logAlignmentStats(hasSubsystemPaths()
						? matchSubsystems(targetModel, contribModel, targetRoot, contribRoot, targetContribMap, progressMonitor.subMonitor(0.49))
						: matchModels(targetModel, contribModel, targetContribMap, progressMonitor.subMonitor(0.49))
						, "TC");

				applyMatch(targetModel, targetContribMap, progressMonitor.subMonitor(0.01));
			}

			// Runs after element matching, and adds workspace elements to each document's diff
			// root.
			if (workspaceComparer != null) {
				compareWorkspaces();
			}
		}

		// The tree is built from the roots resolved above, and result is assigned before
		// runReport, which reads it.
		DiffItem rootOfComparison = buildComparisonTree(progressMonitor.subMonitor(0.05));
		result = new ModelDiffResult(rootOfComparison);
		runReport(progressMonitor.subMonitor(0.15));

		// totalTime is the sum of the two measured spans, so the gap taken by usage reporting is
		// left out.
		final long timeDiff = System.currentTimeMillis() - timeDiff1;
		this.totalTime = timeLoad + timeDiff;
		result.setElapsedTime(totalTime);
		logTimings(timeLoad, timeDiff);
	}

	/**
	 * Includes model workspace variables only when checkCompatibility allows it. It then runs the
	 * comparer in this thread and adds its base results and model results as workspace elements
	 * without progress reporting.
	 */
	private void compareWorkspaces() {
		boolean includeModel = checkCompatibility();
		workspaceComparer.setIncludeModel(includeModel);
		LOG.info("Comparing workspaces...");
		workspaceComparer.run();
		compareWorkspaceEntries(workspaceComparer.getBaseResults(), workspaceComparer.getModelResults(), ProgressMonitor.NONE);
	}

	/**
	 * Parses the left and right byte arrays from the config into workspace entries; a null array
	 * leaves its list empty. Left entries then fill the base workspace elements and right entries
	 * the model workspace elements. On a parse or I/O failure it logs, shows an error and adds no
	 * workspace elements.
	 */
	private void loadWorkspaceVariables() {
		List<WorkspaceEntry> leftValues = new ArrayList<WorkspaceEntry>();
		List<WorkspaceEntry> rightValues = new ArrayList<WorkspaceEntry>();

		LOG.info("Populating workspaces variables...");
		try {
			byte[] leftdataIn = config.getLeftThumbnail();
			if (leftdataIn != null) {
				leftValues = WorkspaceDiffer.parseWorkspaces(leftdataIn, mode.isIncludeModel());
			}
			byte[] rightdataIn = config.getRightThumbnail();
			if (rightdataIn != null) {
				rightValues = WorkspaceDiffer.parseWorkspaces(rightdataIn, mode.isIncludeModel());
			}
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			LOG.error(ex.getMessage(), ex);
			ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.workspacediff_matlab_error));
			return;
		}

		compareWorkspaceEntries(leftValues, rightValues, ProgressMonitor.NONE);
	}

	/**
	 * Returns false when all three documents are in legacy format or all three are embedded
	 * MATLAB. For example, two legacy documents and one not gives true. In two-way runs base is
	 * the target, so only two documents really count.
	 */
	private boolean checkCompatibility() {
		final boolean legacyFormat = baseModel.isLegacyFormat() 
				&& targetModel.isLegacyFormat() 
				&& contribModel.isLegacyFormat();
		boolean emlFormat = baseModel.isEmbeddedMatlab() 
				&& targetModel.isEmbeddedMatlab() 
				&& contribModel.isEmbeddedMatlab();
		return !legacyFormat && !emlFormat;
	}

	/**
	 * Sets the model property of the root to the base name that FileUtil derives from the file's
	 * name.
	 */
	private static void nameAfter(ModelDocument model, File file) {
		model.getRoot().getModelProperty().setValue(new StringValue(FileUtil.getBaseName(file.getName())));
	}

	/**
	 * Returns the loaded document or never returns. Each of the four checked failures is logged,
	 * then one shared dialog shows the path, with the cause message as details only for a parse
	 * error. The IllegalStateException keeps callers from ever receiving null. Unchecked
	 * exceptions from the loader pass through unchanged.
	 */
	private ModelDocument loadModel(FileSource file, ProgressMonitor monitor) {
        String details = null;
        
		try {
			return modelLoader.loadModel(file, monitor);
		}
		catch (FileNotFoundException e) {
			LOG.error("Model file cannot be found: " + file.getName(), e);
		}
		catch (EncodingException e) {
			LOG.error("Model file is not in a proper encoding: " + file.getPath(), e);
		}
		catch (ModelParseException e) {
			LOG.error("Model file cannot be parsed: " + file.getPath(), e);
			if (e.getCause() != null) {
                details = e.getCause().getMessage();
            }
		}
		catch (InterruptedException e) {
			LOG.error("Unexpected interruption while loading model file: " + file.getPath(), e);
		}
		
		ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.msg_model_file_missing_corrupted,
				file.getPath()), LocalizedMessages.translateGlobal(
				com.garravik.component.l10n.messages.CommonMessageKey.error), details);
		
		throw new IllegalStateException();
	}

	/**
	 * Splits each entry into per-document name-to-value maps, leaving out NONE values. A variable
	 * missing from one document is therefore absent from that document's map, and a repeated name
	 * keeps the last value. Each map becomes a BaseWorkspaceElement on its document's diff root,
	 * and outside peer review each pair of roots' system elements goes through matchSingle with
	 * that pair's hook.
	 */
	private void compareWorkspaceEntries(List<WorkspaceEntry> baseValues, List<WorkspaceEntry> modelValues, ProgressMonitor monitor) {
		Map<String, DiffValue> baseDiffValues = new HashMap<String, DiffValue>();
		Map<String, DiffValue> targetDiffValues = new HashMap<String, DiffValue>();
		Map<String, DiffValue> contribDiffValues = new HashMap<String, DiffValue>();

		for (WorkspaceEntry entry : baseValues) {
			String name = entry.getName();

			DiffValue baseValue = entry.getBaseValue();
			if (baseValue != DiffValue.NONE) {
				baseDiffValues.put(name, baseValue);
			}

			DiffValue targetValue = entry.getTargetValue();
			if (targetValue != DiffValue.NONE) {
				targetDiffValues.put(name, targetValue);
			}

			DiffValue contribValue = entry.getContribValue();
			if (contribValue != DiffValue.NONE) {
				contribDiffValues.put(name, contribValue);
			}
		}

		// Stays null in two-way mode; it is dereferenced only under the same three-way check.
		DiffRoot baseRoot = null;
		if (mode.isThreeWay()) {
			baseRoot = baseModel.getDiffRoot();
			BaseWorkspaceElement baseWorkspace = new BaseWorkspaceElement(baseDiffValues);
			baseWorkspace.attach(baseModel);
			baseRoot.addChild(baseWorkspace);
		}

		DiffRoot targetRoot = targetModel.getDiffRoot();
		BaseWorkspaceElement targetWorkspace = new BaseWorkspaceElement(targetDiffValues);
		targetWorkspace.attach(targetModel);
		targetRoot.addChild(targetWorkspace);

		DiffRoot contribRoot = contribModel.getDiffRoot();
		BaseWorkspaceElement contribWorkspace = new BaseWorkspaceElement(contribDiffValues);
		contribWorkspace.attach(contribModel);
		contribRoot.addChild(contribWorkspace);

		if (!peerReview) {
			if (mode.isThreeWay()) {
				matchSingle(baseRoot.systemElements, targetRoot.systemElements, baseTargetMap, monitor.subMonitor(0.01));
				matchSingle(baseRoot.systemElements, contribRoot.systemElements, baseContribMap, monitor.subMonitor(0.01));
			}
			matchSingle(targetRoot.systemElements, contribRoot.systemElements, targetContribMap, monitor.subMonitor(0.01));
		}
		
		// Model workspace variables follow the same pattern, but only when the documents are not
		// all legacy or all embedded MATLAB.
		boolean modelVariablesCompatible = checkCompatibility();
		if (modelVariablesCompatible) {
			Map<String, DiffValue> baseModelWsValue = new HashMap<>();
			Map<String, DiffValue> targetModelWsValue = new HashMap<>();
			Map<String, DiffValue> conModelWsValue = new HashMap<>();

			for (WorkspaceEntry entry : modelValues) {
				String name = entry.getName();

				DiffValue baseValue = entry.getBaseValue();
				if (baseValue != DiffValue.NONE) {
					baseModelWsValue.put(name, baseValue);
				}

				DiffValue targetValue = entry.getTargetValue();
				if (targetValue != DiffValue.NONE) {
					targetModelWsValue.put(name, targetValue);
				}

				DiffValue contribValue = entry.getContribValue();
				if (contribValue != DiffValue.NONE) {
					conModelWsValue.put(name, contribValue);
				}
			}

			DiffRoot baseModelRoot = null;
			if (mode.isThreeWay()) {
				baseModelRoot = baseModel.getDiffRoot();
				ModelWorkspaceElement baseModelVariables = new ModelWorkspaceElement(baseModelWsValue);
				baseModelVariables.attach(baseModel);
				baseModelRoot.addChild(baseModelVariables);
			}

			DiffRoot targetModelRoot = targetModel.getDiffRoot();
			ModelWorkspaceElement targetModelWorkspace = new ModelWorkspaceElement(targetModelWsValue);
			targetModelWorkspace.attach(targetModel);
			targetModelRoot.addChild(targetModelWorkspace);

			DiffRoot contribModelRoot = contribModel.getDiffRoot();
			ModelWorkspaceElement contribModelWorkspace = new ModelWorkspaceElement(conModelWsValue);
			contribModelWorkspace.attach(contribModel);
			contribModelRoot.addChild(contribModelWorkspace);

			if (!peerReview) {
				if (mode.isThreeWay()) {
					matchSingle(baseModelRoot.workspaceElements, targetModelRoot.workspaceElements, baseTargetMap, monitor.subMonitor(0.01));
					matchSingle(baseModelRoot.workspaceElements, contribModelRoot.workspaceElements, baseContribMap, monitor.subMonitor(0.01));
				}
				matchSingle(targetModelRoot.workspaceElements, contribModelRoot.workspaceElements, targetContribMap, monitor.subMonitor(0.01));
			}
		}
	}

	/**
	 * Determines whether at least one subsystem path is set.
	 * @return <code>true</code> if at least one subsystem is selected and therefore
	 * subsystem comparison is enabled.
	 */
	public boolean hasSubsystemPaths() {
		// Any non-empty string counts, even one of spaces. A path of " " makes this true, while
		// resolveSubsystem trims it and returns the whole-model root system.
		return !this.baseSubsystem.isEmpty()
				|| !this.targetSubsystem.isEmpty()
				|| !this.contribSubsystem.isEmpty();
	}

	/**
	 * Tells whether subsystems rather than whole models are compared; the diff tree of a whole
	 * model is then ordered by node type at the top level.
	 */
	public boolean snapshotListeners() {
		return hasSubsystemPaths();
	}

	/**
	 * Determines whether the root SystemElement is available for each model.
	 * @return <code>true</code> if each model has a root element.
	 */
	public boolean hasAllRoots() {
		// Each root must have a parent as StateflowMergeScripts defines it; in two-way runs
		// baseRoot is targetRoot, so the same root is checked twice.
		return hasSubsystemPaths()
				&& StateflowMergeScripts.hasDefinedParent(baseRoot)
				&& StateflowMergeScripts.hasDefinedParent(targetRoot)
				&& StateflowMergeScripts.hasDefinedParent(contribRoot);
	}

	/**
	 * Passes the target and contrib files and the finished result to ModelMergeProcess; the final
	 * flag is false.
	 */
	private void runReport(ProgressMonitor subMonitor) {
		ModelMergeProcess process = new ModelMergeProcess(result, mode, targetFile, contribFile, false);

		process.execute(subMonitor);
	}

	/**
	 * Logs each duration and their sum as the total.
	 */
	private void logTimings(long timeLoad, long timeDiff) {
		StringBuilder sb = new StringBuilder();
		sb.append("\nLoad time:\t");
		sb.append(TimeUtilities.formatDuration(timeLoad));
		sb.append("\nDiff time:\t");
		sb.append(TimeUtilities.formatDuration(timeDiff));
		sb.append("\nTotal time:\t");
		sb.append(TimeUtilities.formatDuration(timeLoad + timeDiff));

		LOG.info(sb.toString());
	}

	/**
	 * Counts, for each matched pair, how well the pair agrees. Simulink blocks fall into same name
	 * and parameters, one of the two the same, or both different. Port blocks are also checked for
	 * a port number change, and comparable pairs add to Def. Name. Stateflow states are classified
	 * the same way by name and position. Any exception, such as a failed cast, is logged as a
	 * warning so statistics never stop the diff.
	 */
	@SuppressWarnings("unchecked")
	private void logAlignmentStats(MatchResult matches, String label) {
		int slBothSame = 0, slOneSame = 0, slBothDifferent = 0, slTotal = 0;
		int sfBothSame = 0, sfOneSame = 0, sfBothDifferent = 0, sfTotal = 0;
		int slIOPortDiffs = 0, slIOPortTotal = 0;
		int sfIOPortDiffs = 0, sfIOPortTotal = 0;
		int defNameTotal = 0;

		try {
			for (AttributeValue match : (Set<AttributeValue>) matches.getMatches()) {
				ModelElement a = match.getFirst();
				ModelElement b = match.getSecond();

				if (a instanceof Block) {
					++slTotal;

					// The second element is cast to the same type as the first, so a pair of mixed
					// types ends in the catch block.
					Block ba = (Block) a;
					Block bb = (Block) b;

					boolean sameParams = ParameterUtils.sameParameters(ba.getParameters(), bb.getParameters());
					boolean sameName = ba.getName().equals(bb.getName());

					if (sameName && sameParams) {
						++slBothSame;
					} else if (!sameName && !sameParams) {
						++slBothDifferent;
					} else {
						++slOneSame;
					}

					if (ModelUtils.isPortBlock(ba)) {
						++slIOPortTotal;
						String portNumberA = ModelUtils.getPortNumber(ba);
						String portNumberB = ModelUtils.getPortNumber(bb);
						// A port pair counts as different only when the first port number is not
						// null; for example, "1" against null counts, but null against "2" does
						// not.
						if (portNumberA != null && !portNumberA.equals(portNumberB)) {
							++slIOPortDiffs;
						}
					}

					if (StructuralComparator.isComparable(ba, bb)) {
						++defNameTotal;
					}
				} else if (a instanceof GroupedElement) {
					GroupedElement ga = (GroupedElement) a;
					GroupedElement gb = (GroupedElement) b;

					if (ga instanceof AbstractState) {
						++sfTotal;

						AbstractState aa = (AbstractState) ga;
						AbstractState ab = (AbstractState) gb;

						ArrayValue position1 = (ArrayValue) aa.getPosition().getValue();
						ArrayValue position2 = (ArrayValue) ab.getPosition().getValue();

						// A null first position counts as different, even when the second is null
						// too.
						boolean samePosition = position1 != null && position1.equals(position2);
						boolean sameName = aa.getName().equals(ab.getName());

						if (sameName && samePosition) {
							++sfBothSame;
						} else if (!sameName && !samePosition) {
							++sfBothDifferent;
						} else {
							++sfOneSame;
						}
					}

					// The port check applies to every grouped element, not only to states.
					if (StateflowMergeScripts.isInputPort(ga) || StateflowMergeScripts.isOutputPort(ga)) {
						++sfIOPortTotal;
						String pa = StateflowMergeScripts.portName(ga);
						String pb = StateflowMergeScripts.portName(gb);
						if (pa != null && !pa.equals(pb)) {
							++sfIOPortDiffs;
						}
					}
				}
			}

			StringBuilder b = new StringBuilder();
			b.append("\n(");
			b.append(label);
			b.append(")");
			b.append("\n\tSL SN&SP: ");
			b.append(slBothSame);
			b.append("\n\tSL SN|SP: ");
			b.append(slOneSame);
			b.append("\n\tSL DN&DP: ");
			b.append(slBothDifferent);
			b.append("\n\tSL: ");
			b.append(slTotal);
			b.append("\n\tSF SN&SP: ");
			b.append(sfBothSame);
			b.append("\n\tSF SN|SP: ");
			b.append(sfOneSame);
			b.append("\n\tSF DN&DP: ");
			b.append(sfBothDifferent);
			b.append("\n\tSF: ");
			b.append(sfTotal);
			b.append("\n\tSL D IOPort: ");
			b.append(slIOPortDiffs);
			b.append("\n\tSL IOPort: ");
			b.append(slIOPortTotal);
			b.append("\n\tSF D IOPort: ");
			b.append(sfIOPortDiffs);
			b.append("\n\tSF IOPort: ");
			b.append(sfIOPortTotal);
			b.append("\n\tDef. Name: ");
			b.append(defNameTotal);
			b.append("\n\tTotal: ");
			b.append(matches.getMatches().size());
			b.append("\n");

			LOG.info(b.toString());
		} catch (Exception e) {
			LOG.warn("Exception while computing alignment stats: ", e);
		}
	}

	/**
	 * Chooses the system-level three-way diff when any subsystem path is set, otherwise the
	 * whole-model one; both take target first, then base, then contrib.
	 */
	private void runMatching() {
		DiffBase diff;
		if (hasSubsystemPaths()) {
			diff = new SystemThreeWayDiff(targetRoot, baseRoot, contribRoot, baseTargetMap, baseContribMap, targetContribMap);
		} else {
			diff = new ThreeWayModelDiff(targetModel, baseModel, contribModel, baseTargetMap, baseContribMap, targetContribMap);
		}

		diff.applyDiffs();
	}

	/**
	 * With all roots defined, it compares the roots' owner blocks, and only when both are
	 * supported: one match for the pair plus every association found below them. Otherwise
	 * ModelDiffer works from the system roots. When both documents have a model node, chart node
	 * and element matches are added too. One monitor is passed to every step, and done is called
	 * on it only in the ModelDiffer branch.
	 */
	private MatchResult matchSubsystems(ModelDocument lhs, ModelDocument rhs, SystemElement lroot, SystemElement rroot, DiffHook hook, ProgressMonitor monitor) {
		Set matches = new HashSet<>();

		if (hasAllRoots()) {
			Block lb = lroot.getOwnerBlock();
			Block rb = rroot.getOwnerBlock();

			if (lb.isSupported() && rb.isSupported()) {
				BlockDiffer differ = new BlockDiffer(lb, rb, hook);
				matches.add(differ.matchPair(lb, rb, monitor));
				matches.addAll(differ.matchAll(monitor).getAssociations());
			}
		} else {
			AssociationSet result = new ModelDiffer(lroot, rroot, hook).diff(monitor);
			monitor.done();

			matches.addAll(result.getAssociations());
		}

		ModelNode lnode = lhs.getModelNode();
		ModelNode rnode = rhs.getModelNode();

		if (lnode != null && rnode != null) {
			ChartDiffer differ = new ChartDiffer(lnode.element, rnode.element, hook);
			matches.add(differ.diffNodes(lnode, rnode, monitor));
			matches.add(differ.diffElements(lnode.element, rnode.element, monitor));
		}

		return new MatchResult(matches);
	}

	/**
	 * A blank path selects the diff root's system. Otherwise each path segment must name a child
	 * block of the current system, and that block must be a subsystem block; the walk then
	 * descends into its system. If the second of two segments fails, i is 1, and the message names
	 * the root followed by the first two segments. A path that splits into nothing gives null.
	 */
	private SystemElement resolveSubsystem(ModelDocument model, String path) {
		if ("".equals(path.trim())) {
			return model.getDiffRoot().system;
		} else {
			ObjectPath pathObj = new ObjectPath(path);
			String[] elements = pathObj.split();

			if (elements.length < 1) {
				LOG.error("Empty subsystem path: " + path);
				return null;
			}

			SystemElement currentSystem = model.getDiffRoot().system;  // the root
			for (int i = 0; i < elements.length; i++) {

				String name = elements[i];
				Block subblock = ModelUtils.findChildBlockByName(currentSystem, name);
				if (subblock == null) {
					String fullName = model.getDiffRoot().system.getName() + "/"
							+ pathObj.subPath(0, i + 1).toPathString();
					String header = LocalizedMessages.formatGlobal(MessageKey.subsystem_diff_invalid_subsystem_path, fullName);

					LOG.error(header);
					throw new InvalidSubsystemException(header);
				}
				if (!ModelUtils.isSubSystemBlock(subblock)) {
					String fullName = model.getDiffRoot().system.getName() + "/"
							+ pathObj.subPath(0, i + 1).toPathString();
					String header = LocalizedMessages.formatGlobal(MessageKey.subsystem_diff_not_a_subsystem_block, fullName);

					LOG.error(header);
					throw new InvalidSubsystemException(header);
				}
				currentSystem = subblock.getSystem();
			}
			return currentSystem;
		}
	}

	/**
	 * Sizes the monitor from element counts, with the base counted only in three-way mode. An
	 * interruption while counting sets the total to 0 and the tree is still built. The tree is
	 * then built from the target, base and contrib roots.
	 */
	private DiffItem buildComparisonTree(ProgressMonitor monitor) {
		final ModelElement baseRoot = selectComparisonRoot(baseModel, this.baseRoot);
		final ModelElement targetRoot = selectComparisonRoot(targetModel, this.targetRoot);
		final ModelElement contribRoot = selectComparisonRoot(contribModel, this.contribRoot);

		int totalProgressTicks = 0;
		try {
			totalProgressTicks += mode.isThreeWay() ? countElements(baseModel, baseRoot) : 0;
			totalProgressTicks += countElements(targetModel, targetRoot);
			totalProgressTicks += countElements(contribModel, contribRoot);
		} catch (InterruptedException e) {
			totalProgressTicks = 0;
			LOG.warn("Exception while counting number of elements.", e);
		}
		monitor.setTotal(totalProgressTicks);

		DiffItem item = createTree(targetRoot, baseRoot, contribRoot, monitor);
		monitor.done();

		return item;
	}

	/**
	 * Whole-model runs use the document's diff root. Subsystem runs use the owner block's model
	 * element when all roots are defined, and otherwise the system root itself.
	 */
	private ModelElement selectComparisonRoot(ModelDocument doc, SystemElement systemRoot) {
		if (hasSubsystemPaths()) {
			return hasAllRoots() ? systemRoot.getOwnerBlock().getModelElement() : systemRoot;
		} else {
			return doc.getDiffRoot();
		}
	}

	/**
	 * Counts only the chosen subtree in subsystem mode; a null element or a whole-model run falls
	 * back to the document's total count.
	 */
	private int countElements(ModelDocument doc, ModelElement element) throws InterruptedException {
		if (element != null && hasSubsystemPaths()) {
			ElementCount count = new ElementCount();
			ElementCounter.countInto(element, count, ProgressMonitor.NONE);
			return count.getCount();
		}
		return doc.getElementCount();
	}

	/**
	 * Creates a merged diff element from its sources.
	 */
	private DiffItem createTree(ModelElement targetSource, ModelElement branchSource, ModelElement contribSource, ProgressMonitor monitor) {
		// The element takes target, base and contrib in the same order that alignElements uses.
		return buildNode(new DiffElement(targetSource, branchSource, contribSource), monitor);
	}

	/**
	 * Builds the tree depth first. An element excluded by the default filters returns null, which
	 * drops its whole subtree, and the parent then skips that child. Otherwise the node is
	 * registered and its attributes are processed before its children are collected by the two-way
	 * or three-way collector.
	 */
	private DiffItem buildNode(DiffElement node, ProgressMonitor monitor) {
		FilterBase result = findCachedResult(node);
		if (result != null && result.isExcluded()) {
			return null;
		} else {
			node.register();
			processNode(node, monitor);

			ArrayList<DiffItem> childItems = new ArrayList<DiffItem>();
			List<DiffElement> childElements = mode.isThreeWay() ? new ThreeWayElementChildren(this, node).collect(monitor) : new TwoWayElementChildren(this, node).collect(monitor);
			for (DiffElement child : childElements) {
				final DiffItem childDiffItem = buildNode(child, monitor);
				if (childDiffItem == null) {
					continue;
				}
				childItems.add(childDiffItem);
			}

			return new DiffItem(node, childItems);
		}
	}

	/**
	 * Returns the default filter that OtherDefaultFilters finds for this element; buildNode treats
	 * a null result as not excluded.
	 */
	private FilterBase findCachedResult(DiffElement element) {
		return OtherDefaultFilters.forElement(element, OtherDefaultFilters.defaults());
	}

	/**
	 * First sets the aligned attributes as the node's children, then sets the collected child
	 * changes as its conflicts. It then registers each change and recurses into it, so nested
	 * attribute changes are handled too.
	 */
	private void processNode(ThreeWayDiff node, ProgressMonitor monitor) {
		setAnnotations(node);

		List<ChildChange> children = mode.isThreeWay() ? new ThreeWayAttributeNodes(this, node).collect(monitor) : new TwoWayAttributeNodes(this, node).collect(monitor);

		node.setConflicts(children);

		for (ChildChange cc : children) {
			cc.register();
			processNode(cc, monitor);
		}
	}

	private void setAnnotations(ThreeWayDiff node) {
		List<AttributeChange> children = alignElements(node.getLeft(), node.getBase(), node.getRight());
		node.setChildren(children);
	}

	/**
	 * Does nothing when the document has no model node, so the hook's matches are applied only to
	 * documents that have one.
	 */
	private void applyMatch(ModelDocument model, DiffHook hook, ProgressMonitor monitor) {
		if (model.getModelNode() != null) {
			model.apply(new DiffHookAction(hook), monitor);
		}
	}

	/**
	 * Whole-model matching between two documents, with the override policy deciding the overrides.
	 */
	private MatchResult matchModels(ModelDocument bp, ModelDocument bb, DiffHook map, ProgressMonitor monitor) {
		ModelMatcher matcher = new ModelMatcher(bp, bb, map, workspace);
		return matcher.match(monitor);
	}

	/**
	 * Wraps one pair with the given hook in a single-entry MatchResult.
	 */
	private MatchResult matchSingle(AttributeHolder lhs, AttributeHolder rhs, DiffHook map, ProgressMonitor monitor) {
		AttributeValue value = new AttributeValue(lhs, rhs);
		value.setDiffHook(map);

		MatchResult result = new MatchResult();
		result.add(value);

		return result;
	}

	/**
	 * Merges three attribute arrays by key, like a merge step of a sort. Each array must be sorted
	 * ascending by key, because only the heads are compared. Base-only attributes produce no
	 * change. Example: target [a,c], base [a,b], contrib [b,c] gives (a,a,none), then (none,b,b),
	 * then (c,none,none).
	 */
	private List<AttributeChange> alignElements(ModelElement target, ModelElement base, ModelElement contrib) {

		AttributeCollector collector = new AttributeCollector(this, target, base, contrib, workspace.getOverrides());

		Attribute[] targetAtts = collector.getTargetAttributes();
		Attribute[] baseAtts = collector.getBaseAttributes();
		Attribute[] contribAtts = collector.getContribAttributes();

		int i = 0;
		int j = 0;
		int k = 0;

		int n = targetAtts.length;
		int m = baseAtts.length;
		int p = contribAtts.length;

		List<AttributeChange> result = new ArrayList<AttributeChange>(Math.max(n, Math.max(m, p)));

		// Stops when all three arrays are used up, or earlier when only base attributes remain.
		while (i < n || j < m || k < p) {
			Attribute targetAtt = i < n ? targetAtts[i] : null;
			Attribute baseAtt = j < m ? baseAtts[j] : null;
			Attribute contribAtt = k < p ? contribAtts[k] : null;

			AttributeChange change = null;

			if (null != targetAtt && null != baseAtt && null != contribAtt) {
				int diff1 = targetAtt.getKey().compareTo(baseAtt.getKey());
				int diff2 = baseAtt.getKey().compareTo(contribAtt.getKey());
				int diff3 = targetAtt.getKey().compareTo(contribAtt.getKey());

				// Target and base share a key. Contrib is either equal to them, or larger and left
				// for later, or smaller and emitted alone first.
				if (0 == diff1) {
					if (0 == diff2) {
						change = new AttributeChange(targetAtt, baseAtt, contribAtt);
						++i;
						++j;
						++k;
					} else if (0 > diff2) {
						change = new AttributeChange(targetAtt, baseAtt, null);
						++i;
						++j;
					} else {
						change = new AttributeChange(null, null, contribAtt);
						++k;
					}
				} else if (0 == diff2) {
					if (0 > diff1) {
						change = new AttributeChange(targetAtt, null, null);
						++i;
					} else if (0 < diff1) {
						change = new AttributeChange(null, baseAtt, contribAtt);
						++j;
						++k;
					}
				} else if (0 == diff3) {
					if (0 > diff1) {
						change = new AttributeChange(targetAtt, null, contribAtt);
						++i;
						++k;
					} else if (0 < diff1) {
						++j;
					}
				} else {
					// All three keys differ, so the smallest is consumed alone: target and contrib
					// produce a change, base is skipped. The exception is reached only if
					// compareTo is not a consistent total order.
					if (0 > diff1 && 0 > diff3) {
						change = new AttributeChange(targetAtt, null, null);
						++i;
					} else if (0 < diff1 && 0 > diff2) {
						++j;
					} else if (0 < diff3 && 0 < diff2) {
						change = new AttributeChange(null, null, contribAtt);
						++k;
					} else {
						String names = "Target attr: \"" + targetAtt + "\" Base attr: \"" + baseAtt + "\" Contrib attr: \"" + contribAtt
								+ "\"";
						throw new DiffConsistencyException("Unexpected exception. " + names);
					}
				}
			} else if (null != targetAtt && null != baseAtt) {
				// Contrib is exhausted: equal target and base keys pair up, a lone target is kept
				// and a lone base is skipped.
				int diff1 = targetAtt.getKey().compareTo(baseAtt.getKey());
				if (0 == diff1) {
					change = new AttributeChange(targetAtt, baseAtt, null);
					++i;
					++j;
				} else if (0 < diff1) {
					++j;
				} else {
					change = new AttributeChange(targetAtt, null, null);
					++i;
				}
			} else if (null != baseAtt && null != contribAtt) {
				// Target is exhausted: equal keys pair base with contrib, a smaller contrib goes
				// alone, and a smaller base is skipped.
				int diff2 = baseAtt.getKey().compareTo(contribAtt.getKey());
				if (0 == diff2) {
					change = new AttributeChange(null, baseAtt, contribAtt);
					++j;
					++k;
				} else if (0 < diff2) {
					change = new AttributeChange(null, null, contribAtt);
					++k;
				} else {
					++j;
				}
			} else if (null != targetAtt && null != contribAtt) {
				// Base is exhausted: equal keys pair target with contrib, otherwise the smaller
				// key goes alone.
				int diff3 = targetAtt.getKey().compareTo(contribAtt.getKey());
				if (0 == diff3) {
					change = new AttributeChange(targetAtt, null, contribAtt);
					++i;
					++k;
				} else if (0 > diff3) {
					change = new AttributeChange(targetAtt, null, null);
					++i;
				} else {
					change = new AttributeChange(null, null, contribAtt);
					++k;
				}
			} else if (null != targetAtt) {
				change = new AttributeChange(targetAtt, null, null);
				++i;
			} else if (null != baseAtt) {
				// only base attributes remain
				return result;
			} else if (null != contribAtt) {
				change = new AttributeChange(null, null, contribAtt);
				++k;
			}

			if (null != change) {
				result.add(change);
			}
		}
		return result;
	}

	/**
	 * Returns the union of the attribute names of the non-null elements; the set removes
	 * duplicates, so a name found in all three documents appears once.
	 */
	final Set<AttributeName> collectNames(ModelElement target, ModelElement base, ModelElement contrib) {
		Set<AttributeName> names = new HashSet<AttributeName>();

		if (target != null) {
			names.addAll(target.getNamespace().getNames());
		}
		if (base != null) {
			names.addAll(base.getNamespace().getNames());
		}
		if (contrib != null) {
			names.addAll(contrib.getNamespace().getNames());
		}

		return names;
	}

	/**
	 * Returns the text of the version attribute, or the localized unknown label when there is
	 * none; in two-way runs this matches the target's version.
	 */
	public String getBaseSimVer() {
		Attribute val = baseModel.getDiffRoot().getVersionAttribute();
		return val != null ? val.getValue().getText() : LocalizedMessages.translateGlobal(MessageKey.lbl_simver_unknown);
	}

	public String getTargetSimVer() {
		Attribute val = targetModel.getDiffRoot().getVersionAttribute();
		return val != null ? val.getValue().getText() : LocalizedMessages.translateGlobal(MessageKey.lbl_simver_unknown);
	}

	public String getContribSimVer() {
		Attribute val = contribModel.getDiffRoot().getVersionAttribute();
		return val != null ? val.getValue().getText() : LocalizedMessages.translateGlobal(MessageKey.lbl_simver_unknown);
	}

	/**
	 * Null until execute has run.
	 */
	public ModelDiffResult getReport() {
		return result;
	}

	/**
	 * @return base model character set
	 */
	public Charset getBaseCharset() {
		// In two-way runs this is the target's charset, since base and target are one document.
		return baseModel.getCharset();
	}

	/**
	 * @return target model character set
	 */
	public Charset getTargetCharset() {
		return targetModel.getCharset();
	}

	/**
	 * @return contrib model character set
	 */
	public Charset getContribCharset() {
		return contribModel.getCharset();
	}

	/**
	 * The whole-model root system when no subsystem path is set; in two-way runs it is the target
	 * root.
	 */
	public SystemElement getBaseRoot() {
		return baseRoot;
	}

	public SystemElement getTargetRoot() {
		return targetRoot;
	}

	public SystemElement getContribRoot() {
		return contribRoot;
	}

	/**
	 * @return if models have markers inside
	 */
	public boolean isMarked() {
		// Computed once during execute, after the models are loaded.
		return this.hasMarkers;
	}

	/**
	 * @return milliseconds taken to load and diff the models
	 */
	public long getTotalTime() {
		// Excludes the time spent sending usage data between loading and diffing.
		return this.totalTime;
	}
}
