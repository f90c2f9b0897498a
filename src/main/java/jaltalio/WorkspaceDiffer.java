package jaltalio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.garravik.product.simmerge.SetupFiles;

/**
 * Compares the MATLAB workspaces of the compared models. MATLAB (see {@link MatlabWorkspaceDiff})
 * loads each model after its setup script and writes the variables of all three sides to two
 * files in the temporary directory, one for the base workspace ({@link #baseWorkspaceFile()}) and
 * one for the model workspaces ({@link #modelWorkspaceFile()}). Their format:
 *
 * <pre>
 * &lt;workspace kind="base"&gt;            (kind="model" in the model workspace file)
 *   &lt;variable name="K"&gt;
 *     &lt;base&gt;1&lt;/base&gt;
 *     &lt;target&gt;2&lt;/target&gt;
 *     &lt;contributor&gt;2&lt;/contributor&gt;
 *   &lt;/variable&gt;
 * &lt;/workspace&gt;
 * </pre>
 *
 * A side element holds the variable's value as MATLAB displays it; a missing side element means
 * the workspace of that side lacks the variable.
 */
public class WorkspaceDiffer {
	private static final Logger LOG = LoggerFactory.getLogger(WorkspaceDiffer.class);

	private final MatlabInstallProvider installs;
	private final WorkspaceSource base;
	private final WorkspaceSource target;
	private final WorkspaceSource contributor;
	/**
	 * Must be set before run. It goes to MATLAB and also decides whether a model workspace file is
	 * read.
	 */
	private boolean includeModel = true;
	/**
	 * Both lists stay empty until run has read them, and each run replaces them.
	 */
	private List<WorkspaceEntry> baseResults = Collections.emptyList();
	private List<WorkspaceEntry> modelResults = Collections.emptyList();

	/**
	 * @param installs supplies the installation whose MATLAB is run, or null to run the one already
	 *                 chosen for batch runs (as it also is when MATLAB is replaced by batch runs)
	 */
	public WorkspaceDiffer(MatlabInstallProvider installs, WorkspaceSource base, WorkspaceSource target, WorkspaceSource contributor) {
		this.installs = installs;
		this.base = base;
		this.target = target;
		this.contributor = contributor;
	}

	/**
	 * The file MATLAB writes the base workspace variables to.
	 */
	public static File baseWorkspaceFile() {
		// Fixed names in the shared temporary directory, so only one comparison may run at a time.
		return new File(System.getProperty("java.io.tmpdir"), "WSDiff_baseWS.xml");
	}

	/**
	 * The file MATLAB writes the model workspace variables to.
	 */
	public static File modelWorkspaceFile() {
		return new File(System.getProperty("java.io.tmpdir"), "WSDiff_modelWS.xml");
	}

	/**
	 * Tells whether the model workspaces are compared as well as the base workspace.
	 */
	public void setIncludeModel(boolean includeModel) {
		this.includeModel = includeModel;
	}

	/**
	 * Has MATLAB write the workspaces of the three models and reads them back. The result files
	 * are removed once read, so a later run never reads stale results.
	 */
	public void run() {
		// With no provider, or when MatlabConnection reports an override, no install is looked up
		// and the executable chosen earlier is used.
		MatlabInstall install = installs == null || MatlabConnection.isOverridden() ? null : installs.getMatlabInstallDataOnDemand();
		if (install != null) {
			// The MATLAB started is <install>/bin/matlab.
			MatlabRunner.setExecutable(new File(new File(install.getInstallPath(), "bin"), "matlab").getPath());
		}
		// The sides go in target, base, contributor order, not in the constructor's base, target,
		// contributor order. Each side comes with its own setup script.
		MatlabWorkspaceDiff.runWorkspaceDiff(includeModel, null,
				target.getFile(), setupScript(target, TreeFlavor.Target),
				base.getFile(), setupScript(base, TreeFlavor.Base),
				contributor.getFile(), setupScript(contributor, TreeFlavor.Contributor),
				target.getOriginal(), null, contributor.getOriginal(), null);

		// Both files are read once MATLAB returns. A missing one yields no variables rather than
		// an error.
		baseResults = readResults(baseWorkspaceFile());
		modelResults = readResults(modelWorkspaceFile());
		LOG.info("Workspace variables read: " + baseResults.size() + " base, " + modelResults.size() + " model");
	}

	private static File setupScript(WorkspaceSource source, TreeFlavor flavor) {
		// The flavor tells the resolver which side the setup script is for.
		return SetupFiles.resolveSetupFile(source.getSetup(), source.getFile(), flavor);
	}

	private List<WorkspaceEntry> readResults(File file) {
		// A missing file is logged and treated as empty, so a MATLAB run that wrote nothing shows
		// no variables.
		if (!file.exists()) {
			LOG.warn("Workspace comparison wrote no result file: " + file);
			return Collections.emptyList();
		}
		try {
			// Passing includeModel makes a model workspace file yield nothing when model
			// workspaces are off.
			return parseWorkspaces(Files.readAllBytes(file.toPath()), includeModel);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Unlike a missing file, unreadable content is an error.
			throw new IllegalStateException("Unable to read workspace comparison results: " + file, e);
		} finally {
			// Deleted whether or not reading succeeded, so a later run never reads this run's
			// file.
			file.delete();
		}
	}

	public List<WorkspaceEntry> getBaseResults() {
		return baseResults;
	}

	public List<WorkspaceEntry> getModelResults() {
		return modelResults;
	}

	/**
	 * Reads the variables of one result file (see the class comment). A model workspace file
	 * yields no variables when model workspaces are not included.
	 */
	public static List<WorkspaceEntry> parseWorkspaces(byte[] data, boolean includeModel)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(data));
		Element root = document.getDocumentElement();
		List<WorkspaceEntry> entries = new ArrayList<WorkspaceEntry>();
		// The kind attribute decides, not the file name. A missing kind reads as empty and is
		// treated like base.
		if ("model".equals(root.getAttribute("kind")) && !includeModel) {
			return entries;
		}
		// Finds variable elements at any depth, in document order.
		NodeList variables = root.getElementsByTagName("variable");
		for (int i = 0; i < variables.getLength(); i++) {
			Element variable = (Element) variables.item(i);
			entries.add(new WorkspaceEntry(variable.getAttribute("name"), valueOf(variable, "base"),
					valueOf(variable, "target"), valueOf(variable, "contributor")));
		}
		return entries;
	}

	private static DiffValue valueOf(Element variable, String side) {
		// Only direct child elements count, and the first element of a side wins. Its text
		// includes any nested text.
		for (Node node = variable.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && side.equals(node.getNodeName())) {
				return new DiffValue(node.getTextContent());
			}
		}
		// NONE marks a side whose workspace lacks the variable; an empty side element gives an
		// empty value instead.
		return DiffValue.NONE;
	}
}
