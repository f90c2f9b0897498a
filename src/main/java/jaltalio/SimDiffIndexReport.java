package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.MergeContext;
import com.ibm.icu.text.DateFormat;

import java.io.StringWriter;
import java.util.Date;

import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the 'SimDiffIndex' section of the diff report, serving as a metadata index for all performed diffs.
 * This section captures metadata such as model file paths, subsystems, labels, git metadata (if available),
 * audit tags and audit data. It also embeds the encoded SimDiffIndex data as a child element.
 */
public class SimDiffIndexReport extends ReportSection {

	private static final Logger logger = LoggerFactory.getLogger(SimDiffIndexReport.class);

	private final ReviewSource diffInput;
	private PeerReviewGenerationStats metadataSink;
	private final boolean isFromProject;

	private PeerReviewArchive archive;

	/**
	 * Constructs a new instance of the SimDiffIndex report section.
	 *
	 * @param diffInput Metadata source about the diff (standalone or peer review).
	 * @param environ The report environment and contextual information.
	 * @param archive The peer review archive whose encoded data goes into the index.
	 * @param options Formatting and generation options.
	 * @param metadataSink Where report generation statistics are stored.
	 */
	public SimDiffIndexReport(ReviewSource diffInput, ReportEnvironment environ, PeerReviewArchive archive, Options options,
			PeerReviewGenerationStats metadataSink) {
		super(environ, options);
		this.diffInput = diffInput;
		this.archive = archive;
		this.metadataSink = metadataSink;
		// Fixed at construction; it selects settings-based attributes, ancestor-id data, and full
		// rather than changes-only audits.
		this.isFromProject = diffInput.isPeerReview();
	}

	/**
	 * Builds the 'SimDiffIndex' section, containing attributes for base, left, and right models,
	 * along with subsystems, labels, and Git metadata if applicable. It also includes audit tags
	 * and audit data.
	 *
	 * @return An HtmlBlock representing the SimDiffIndex metadata and associated content.
	 */
	@Override
	public HtmlBlock buildContent() {
		HtmlBlock node = new HtmlBlock();
		node.setName("SimDiffIndex");

		node.setAttribute("version", MergeConfig.getFormatVersion());

		// A medium date with a short time in the default locale.
		String timestamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());

		boolean threeWay;
		if (isFromProject) {
			MergeConfig settings = ((PeerReviewSession) diffInput).getSettings();

			threeWay = settings.getMergeContext() == MergeContext.THREE_WAY;

			node.setAttribute("diffMode", threeWay ? "threeWay" : "twoWay");
			// In review mode the "created" value comes from the settings and "updated" gets the
			// current time; standalone sets "created" to now and leaves "updated" empty.
			node.setAttribute("created", settings.getMergeName());
			node.setAttribute("updated", timestamp);
			if (threeWay) {
				node.setAttribute("baseModelPath", settings.getMergeId());
				addOptionalAttribute(node, "baseLabel", settings.getDescription());
				addOptionalAttribute(node, "baseSubsystem", settings.getResultTitle());
			}
			node.setAttribute("leftModelPath", settings.getLeftId());
			// Label and subsystem attributes are filled from differently named settings getters;
			// this mapping has to match whatever reads the index back.
			addOptionalAttribute(node, "leftLabel", settings.getRightLabel());
			addOptionalAttribute(node, "leftSubsystem", settings.getLeftLabel());
			node.setAttribute("rightModelPath", settings.getRightId());
			addOptionalAttribute(node, "rightLabel", settings.getMergeLabel());
			addOptionalAttribute(node, "rightSubsystem", settings.getBaseLabel());

			if (diffInput.getGitMetadata().isAvailable()) {
				node.addChild(createGitMetadata());
			}
		} else {
			threeWay = environment.getModelSet().isThreeWay();
			node.setAttribute("diffMode", threeWay ? "threeWay" : "twoWay");
			node.setAttribute("created", timestamp);
			node.setAttribute("updated", "");
			if (threeWay) {
				node.setAttribute("baseModelPath", FileUtil.toPathString(environment.getBaseFile()));
				addOptionalAttribute(node, "baseLabel", environment.getBaseLabel());
				addOptionalAttribute(node, "baseSubsystem", ModelUtils.getRelativePath(environment.getBaseSubsystem()));
			}
			node.setAttribute("leftModelPath", FileUtil.toPathString(environment.getLeftFile()));
			addOptionalAttribute(node, "leftLabel", environment.getLeftLabel());
			addOptionalAttribute(node, "leftSubsystem", ModelUtils.getRelativePath(environment.getLeftSystem()));
			node.setAttribute("rightModelPath", FileUtil.toPathString(environment.getRightFile()));
			addOptionalAttribute(node, "rightLabel", environment.getRightLabel());
			addOptionalAttribute(node, "rightSubsystem", ModelUtils.getRelativePath(environment.getRightSystem()));

			if (diffInput.getGitMetadata().isAvailable()) {
				node.addChild(createGitMetadata());
			}
		}
		// Break-link flags are written in both modes, and the base flag only for three-way diffs.
		node.setAttribute("leftBreakLinks", Boolean.toString(environment.isLeftBreakLinks()));
		node.setAttribute("rightBreakLinks", Boolean.toString(environment.isRightBreakLinks()));
		if (threeWay) {
			node.setAttribute("baseBreakLinks", Boolean.toString(environment.isBaseBreakLinks()));
		}

		node.setAttribute("workspaceDiff", Boolean.toString(environment.isWorkspaceDiff()));

		node.addChild(createDataElement());
		node.addChild(createAuditTagsElement());
		node.addChild(createAuditDataElement());

		return node;
	}

	/**
	 * Null or empty values leave the attribute out entirely instead of writing it empty.
	 */
	private void addOptionalAttribute(HtmlBlock node, String attrName, String attrValue) {
		if (attrValue == null || attrValue.isEmpty()) {
			return;
		}
		node.setAttribute(attrName, attrValue);
	}

	/**
	 * Creates the 'data' child element for the SimDiffIndex, holding either the encoded archive
	 * (in standalone mode) or the ancestor ID (in peer review mode).
	 *
	 * @return A RawHtmlBlock containing encoded data and a checksum attribute.
	 */
	private RawHtmlBlock createDataElement() {
		String data;
		if (isFromProject) {
			data = ((PeerReviewSession) diffInput).getSettings().getAncestorId();
		} else {
			try {
				data = archive.readEncodedArchive();
			} catch (PeerReviewException exc) {
				// The checked failure is wrapped as unchecked, which stops the whole section from
				// being built.
				throw new RuntimeException("Unable to generate an HTML-based SimDiff Index", exc);
			}
			// The archive length is recorded in the statistics only in standalone mode.
			metadataSink.stats.base64Size = data.length();
		}
		RawHtmlBlock block = createTextElement(data, "data");
		// The checksum is taken over the exact text stored in the element, so the two must stay in
		// step.
		block.setAttribute("chk", Sha256Hasher.hashBase64(data));
		return block;
	}

	private RawHtmlBlock createGitMetadata() {
		RawHtmlBlock node = new RawHtmlBlock("");
		node.setName("gitMetadata");

		GitMetadata gitInfo = diffInput.getGitMetadata();
		// The URL and the base fields are optional, while the other attributes are always written.
		if (gitInfo.repoUrl != null) {
			node.setAttribute("repoURL", gitInfo.repoUrl);
		}
		node.setAttribute("repoLocalPath", gitInfo.repoLocalPath);
		node.setAttribute("leftPath", gitInfo.leftPath);
		node.setAttribute("rightPath", gitInfo.rightPath);
		node.setAttribute("leftCommitHash", gitInfo.leftCommitHash);
		node.setAttribute("rightCommitHash", gitInfo.rightCommitHash);

		if (gitInfo.basePath != null) {
			node.setAttribute("basePath", gitInfo.basePath);
		}
		if (gitInfo.baseCommitHash != null) {
			node.setAttribute("baseCommitHash", gitInfo.baseCommitHash);
		}

		return node;
	}

	/**
	 * Serializes audit tags to an XML string and adds them as a child element.
	 *
	 * @return A RawHtmlBlock containing serialized audit tags.
	 */
	private RawHtmlBlock createAuditTagsElement() {
		StringWriter writer = new StringWriter();
		StreamResult target = new StreamResult(writer);

		AuditTags tags = AuditTags.getInstance();
		tags.writeTo(target);

		RawHtmlBlock node = new RawHtmlBlock(writer.toString());
		node.setName("auditTags");
		node.setAttribute("type", "text/xml");
		return node;
	}

	/**
	 * Serializes audit data to an XML string and adds it as a child element.
	 *
	 * @return A RawHtmlBlock containing serialized audit data.
	 */
	private RawHtmlBlock createAuditDataElement() {
		StringWriter writer = new StringWriter();
		StreamResult target = new StreamResult(writer);

		// Standalone reports write only changed audits; peer review sessions write all of them.
		boolean changesOnly = !isFromProject;

		AuditManager auditManager = AuditManager.getInstance();
		auditManager.writeAudits(target, changesOnly);

		RawHtmlBlock node = new RawHtmlBlock(writer.toString());
		node.setName("auditData");
		node.setAttribute("type", "text/xml");
		return node;
	}

	/**
	 * Helper method to build a text-based child element with the given name and content.
	 */
	private RawHtmlBlock createTextElement(String data, String name) {
		RawHtmlBlock block = new RawHtmlBlock(data);
		block.setName(name);
		block.setAttribute("type", "text/plain");
		return block;
	}

	/**
	 * The SimDiffIndex report does not include a footer.
	 *
	 * @return null
	 */
	@Override
	public Element2 buildLink() {
		return null;
	}
}
