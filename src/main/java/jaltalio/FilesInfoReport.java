package jaltalio;

import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Generates a report section for file and system metadata information.
 *
 * This section summarizes the input models used in the diff operation, including their file paths and associated subsystem information.
 * It handles both standalone diffs and peer review sessions, adapting the output as needed, and rejects unsupported input types.
 */
public class FilesInfoReport extends ReportSection {

	/**
	 * Set once in the constructor and read to pick both the layout and the source of model names.
	 */
	private ReviewSource diffSource;

	/**
	 * Constructs a new instance of the report section that contains metadata about
	 * the files and subsystems included in the diff operation.
	 *
	 * @param diffInput Information about the source (standalone or collaborative peer review).
	 * @param environ The overall report environment and model information.
	 * @param options Options that can alter the formatting of the resulting HTML.
	 */
	public FilesInfoReport(ReviewSource diffInput, ReportEnvironment environ, Options options) {
		super(environ, options);
		this.diffSource = diffInput;
	}

	/**
	 * This section summarizes the models included in the diff and any relevant system metadata,
	 * handling diffs performed either directly or through a peer review session.
	 *
	 * @return An HtmlBlock representing the file and system metadata display.
	 */
	@Override
	public HtmlBlock buildContent() {
		HtmlBlock node = new HtmlBlock();
		node.setClass("files-info");

		// Git metadata takes precedence over the review or standalone mode, so a standalone diff
		// with Git information still gets the repository layout.
		if (diffSource.getGitMetadata().isAvailable()) {
			addPeerReviewEntries(node);
		} else {
			addFileEntries(node);
		}

		return node;
	}



	/**
	 * Format information about all relevant model files and systems.
	 */
	private void addFileEntries(HtmlBlock node) {
		String leftModelName;
		String rightModelName;
		String outputLabel = null;

		// Peer review sessions name models by the identifiers held in their settings, while
		// standalone diffs use absolute file paths.
		if (diffSource.isPeerReview()) {
			MergeConfig settings = ((PeerReviewSession) diffSource).getSettings();

			leftModelName = settings.getLeftId();
			rightModelName = settings.getRightId();
		} else if (diffSource.isStandalone()) {
			leftModelName = environment.getLeftFile().getAbsolutePath();
			rightModelName = environment.getRightFile().getAbsolutePath();
			// The output model is only listed when it differs from the left model
			outputLabel = environment.getLeftFile().equals(environment.getOutputFile())
					? null
					: environment.getOutputFile().getAbsolutePath();
		} else {
			// Any source that is neither a peer review nor standalone is rejected before any table
			// is built.
			throw new UnsupportedReviewException();
		}

		Table table = new Table();
		table.setCellSpacing(0);
		// The base row comes first so a three-way table reads base, target, then contributor.
		if (environment.getModelSet().isThreeWay()) {
			String baseModelName;
			// The mode is checked again here with the same branches as above, so both checks must
			// change together.
			if (diffSource.isPeerReview()) {
				MergeConfig settings = ((PeerReviewSession) diffSource).getSettings();
				baseModelName = settings.getMergeId();
			} else if (diffSource.isStandalone()) {
				baseModelName = environment.getBaseFile().getAbsolutePath();
			} else {
				throw new UnsupportedReviewException();
			}
			addModelRow(table, messages().getMessage(MessageKey.report_base_model), environment.getBaseLabel(), baseModelName, environment.getBaseSubsystem());
		}

		addModelRow(table, messages().getMessage(MessageKey.report_target_model), environment.getLeftLabel(), leftModelName, environment.getLeftSystem());
		addModelRow(table, messages().getMessage(MessageKey.report_contrib_model), environment.getRightLabel(), rightModelName, environment.getRightSystem());

		if (outputLabel != null) {
			addOutputModel(table, outputLabel);
		}

		node.addChild(table);
	}

	/**
	 * Format information about all relevant peer review Git repositories.
	 */
	private void addPeerReviewEntries(HtmlBlock node) {
		GitMetadata gitInfo = diffSource.getGitMetadata();

		// The repository URL is preferred as the shown name; when it is null the local path is
		// shown instead and no tooltip is set.
		String leftModelName = gitInfo.repoUrl;
		String tooltip = gitInfo.repoLocalPath;
		if (leftModelName == null) {
			leftModelName = tooltip;
			tooltip = null;
		} else {
			if (tooltip != null) {
				// The tooltip is only set when both the URL and the local path are present.
				tooltip = "Local Path: " + tooltip;
			}
		}
		String leftRevision = gitInfo.getLeftRevision();
		String rightRevision = gitInfo.getRightRevision();

		node.addChild(makeNamedRow(messages().getMessage(MessageKey.peerreview_repository), leftModelName, tooltip));

		// With no source paths but with revision information, the model path is shown once above
		// the table and the two revisions get left and right labels; otherwise each side gets its
		// own model row and a plain revision label.
		boolean singleModelInfo = !diffSource.hasSourcePaths() && gitInfo.hasRevisionInfo();
		if (singleModelInfo) {
			leftModelName = gitInfo.leftPath;
			node.addChild(makeRow(messages().getMessage(MessageKey.peerreview_model), leftModelName));
		}

		Table table = new Table();
		table.setCellSpacing(0);

		if (!singleModelInfo) {
			table.addRow();
			table.addCell(new TextNode(messages().getMessage(MessageKey.report_target_model)));
			table.addCell(new TextNode(gitInfo.leftPath));
		}
		table.addRow();
 
        String actualLabel = singleModelInfo ? messages().getMessage(MessageKey.peerreview_left_revision)
				: messages().getMessage(MessageKey.peerreview_revision);
		table.addCell(new TextNode(actualLabel), cssClassAttributes(new String[]{"additional-model-info"}));
		table.addCell(new TextNode(leftRevision));
        
        // The subsystem row is only added for a left system that is not top level, matching the
        // rule in addModelRow.
        if (!ModelUtils.isRootSystem(environment.getLeftSystem())) {
            table.addRow();
            table.addCell(new TextNode(messages().getMessage(MessageKey.report_subsystem)), cssClassAttributes(new String[]{"additional-model-info"}));
            // This uses getPathString, while addModelRow uses getRelativePath for the same kind of row.
            table.addCell(new TextNode(LineBreakHtml.toHtml(ModelUtils.getPathString(environment.getLeftSystem()))));
        }

		if (!singleModelInfo) {
			table.addRow();
			table.addCell(new TextNode(messages().getMessage(MessageKey.report_contrib_model)));
			table.addCell(new TextNode(gitInfo.rightPath));
		}
		table.addRow();
        
        actualLabel = singleModelInfo ? messages().getMessage(MessageKey.peerreview_right_revision)
				: messages().getMessage(MessageKey.peerreview_revision);
		table.addCell(new TextNode(actualLabel), cssClassAttributes(new String[]{"additional-model-info"}));
		table.addCell(new TextNode(rightRevision));
        
        if (!ModelUtils.isRootSystem(environment.getRightSystem())) {
            table.addRow();
            table.addCell(new TextNode(messages().getMessage(MessageKey.report_subsystem)), cssClassAttributes(new String[]{"additional-model-info"}));
            table.addCell(new TextNode(LineBreakHtml.toHtml(ModelUtils.getPathString(environment.getRightSystem()))));
        }

		node.addChild(table);
	}

	/**
	 * Builds a one-row label and value table with no tooltip.
	 */
	private Table makeRow(String label, String body) {
		return makeNamedRow(label, body, null);
	}
	/**
	 * Each call returns its own single-row table; the tooltip goes on the value cell as a title
	 * attribute only when it is not null.
	 */
	private Table makeNamedRow(String label, String body, String tooltip) {
		Table table = new Table();
		table.setCellSpacing(0);
		table.addRow();
		table.addCell(new TextNode(label));
		HtmlBlock node = new HtmlBlock();
		HtmlTextNode link = new HtmlTextNode(new TextNode(body));
		if (tooltip != null) {
			link.setAttribute("title", tooltip);
		}
		node.addChild(link);
		table.addCell(node);
		return table;
	}

	/**
	 * outputLabel is the output file path; the environment's output label is only appended in
	 * parentheses when it is neither null nor empty.
	 */
	private void addOutputModel(Table table, String outputLabel) {
		String outputModel = environment.getOutputLabel();

		table.addRow();
		table.addCell(new TextNode(messages().getMessage(MessageKey.report_output_model)));
		HtmlBlock node = new HtmlBlock();
		node.addChild(new HtmlTextNode(new TextNode(outputLabel)));
		if (outputModel != null && outputModel.length() > 0) {
			node.addChild(new TextNode(" (" + outputModel + ")"));
		}
		table.addCell(node);
	}

	/**
	 * Adds a heading row with the model name and its label in parentheses when the label is not
	 * empty, and then a subsystem row only for a system that is not top level.
	 */
	private void addModelRow(Table table, String heading, String sublabel, String ancestor, SystemElement ancestorSys) {
		table.addRow();
		table.addCell(new TextNode(heading));
		HtmlBlock node = new HtmlBlock();
		node.addChild(new HtmlTextNode(new TextNode(ancestor)));
		if (sublabel != null && sublabel.length() > 0) {
			node.addChild(new TextNode(" (" + sublabel + ")"));
		}
		table.addCell(node);
		if (!ModelUtils.isRootSystem(ancestorSys)) {
			table.addRow();
			table.addCell(new TextNode(messages().getMessage(MessageKey.report_subsystem)), cssClassAttributes(new String[]{"additional-model-info"}));
			table.addCell(new TextNode(LineBreakHtml.toHtml(ModelUtils.getRelativePath(ancestorSys))));
		}
	}

	@Override
	public Element2 buildLink() {
		return null; // no footer
	}
}
