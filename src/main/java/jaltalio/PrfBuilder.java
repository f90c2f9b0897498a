package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.MergeContext;
import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a parsed PRF index plus its embedded archive into a MergeConfig, recording size statistics
 * along the way.
 */
public class PrfBuilder {
	
	private static final Logger LOG = LoggerFactory.getLogger(PrfBuilder.class);
	
	private File file;
	
	private String version;
	
	private ParsedIndex index;
	
	// Provide statistics for the parsed PRF
	private PeerReviewStats statistics;

	public PrfBuilder(File file, String version, ParsedIndex index) {
		this.file = file;
		this.index = index;
		this.version = version;
	}

	/*
	 * Builds a MergeConfig from the index and the embedded data of the PRF.
	 * Returns null when the PRF is malformed.
	 */
	public MergeConfig parse() {
		
		// Verify we know the version
		if (!"1".equals(version) && !"2".equals(version)) {
			// Only versions "1" and "2" are accepted. Each selects a different archive format
			// further down.
			LOG.error(String.format("Incorrect PRF Builder version targetting versions (1 and 2) used to parse PRF at version (%s)", version));
			return null;
		}
		
		// 1. RETRIEVE the DIV element from the index
		// Extract the values encoded in this index
	    XmlElement divElem = index.getDivElement();
	    if (divElem == null) {
			LOG.error("Cannot find the DIV element corresponding to id: " + "SimDiffIndex");
			return null;
	    }
	    
		// Prepare statistics
		statistics = new PeerReviewStats(version);
		// Statistics are created only after the DIV check, so getStatistics returns null if
		// parsing stops before this point.
		statistics.prSize = file.length();
	    
	    // Obtain created time
	    String lastModified = divElem.getAttribute("created");
	    if (lastModified == null) {
	    	LOG.warn("Could not retrieve the first time this report was created defaulting to current time");
	    	DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	    	// The fallback date uses the current locale's medium date and short time format, so it
	    	// may not match the stored format.
	    	lastModified = df.format(new Date());
	    }

	    // Obtain diffMode
	    MergeContext diffMode = null;
	    String diffModeName = divElem.getAttribute("diffMode");
	    if (diffModeName != null) {
	    	switch (diffModeName) {
	    	case "twoWay":
	    		diffMode = MergeContext.TWO_WAY;
	    		break;
	    	case "threeWay":
	    		diffMode = MergeContext.THREE_WAY;
	    		break;
	    	}
	    }
	    
	    // The diff mode is missing the PRF is corrupted
	    if (diffMode == null) {
			LOG.error("The PRF does not specify a diff mode");
			return null;
	    }
	    
	    // Update the statistics to include what type of differencing was performed
	    statistics.owner = diffMode;
	    
	    // Obtain the base meta data (three way diff mode only)
	    String baseModelPath = null;
	    String baseModelSubsystem = null;
	    String baseModelLabel = null;
	    if (diffMode.equals(MergeContext.THREE_WAY)) {
	    	baseModelPath = divElem.getAttribute("baseModelPath");
			baseModelSubsystem = divElem.getAttribute("baseSubsystem");
			baseModelLabel = divElem.getAttribute("baseLabel");
	    }
	    // A missing subsystem defaults to an empty string
	    if (baseModelSubsystem == null) {
	    	baseModelSubsystem = "";
	    }

	    // Obtain left model meta data
		String leftModelPath = divElem.getAttribute("leftModelPath");
		String leftModelSubsystem = divElem.getAttribute("leftSubsystem");
		if (leftModelSubsystem == null) {
	    	leftModelSubsystem = "";
	    }
		String leftModelLabel = divElem.getAttribute("leftLabel");

		// Obtain right model meta data
		String rightModelPath = divElem.getAttribute("rightModelPath");
		String rightModelSubsystem = divElem.getAttribute("rightSubsystem");
		if (rightModelSubsystem == null) {
	    	rightModelSubsystem = "";
	    }
		String rightModelLabel = divElem.getAttribute("rightLabel");
		
		// Obtain whether the user chooses to break links in models
		boolean leftModelBreakLinks = Boolean.parseBoolean(divElem.getAttribute("leftBreakLinks"));
		boolean rightModelBreakLinks = Boolean.parseBoolean(divElem.getAttribute("rightBreakLinks"));
		boolean baseModelBreakLinks = Boolean.parseBoolean(divElem.getAttribute("baseBreakLinks"));
		
		// Obtain whether workspace variables were compared
		boolean ignoreWorkspaceChanges = Boolean.parseBoolean(divElem.getAttribute("workspaceDiff"));

		// 2. Retrieve optional GIT metadata
		Map repository = null;
		XmlElement script = index.findScriptElement("gitMetadata");
		if (script != null) {
			repository = script.getAttributes();
		}

		// 3. RETRIEVE Script elements that now represent the rest of the merge configuration data
		// Retrieve the embedded provanance data.
	    XmlElement provannce = index.findScriptElement("auditTags");
	    if (provannce == null) {
			LOG.error("Cannot find the SCRIPT element corresponding to id: " + "auditTags");
			return null;
	    }
	    // These script elements are required. The content is trimmed here, although the loader has
	    // already trimmed it.
	    String provenance = provannce.getContent().trim();

		// Retrieve the embedded audit data.
	    XmlElement audit = index.findScriptElement("auditData");
	    if (audit == null) {
			LOG.error("Cannot find the SCRIPT element corresponding to id: " + "auditData");
			return null;
	    }
	    String auditdata = audit.getContent().trim();

		// Retrieve the embedded data. Get data elements from the index
	    XmlElement dataElem = index.findScriptElement("data");
	    if (dataElem == null) {
			LOG.error("Cannot find the SCRIPT element corresponding to id: " + "data");
			return null;
	    }
	    // The trimmed Base64 text is checksummed, not the decoded bytes, so any whitespace change
	    // to the stored text breaks the match.
	    String content = dataElem.getContent().trim();
	    
	    // Update statistics to include the content size
	    statistics.data.base64Size = content.length();
	    
	    // Compute the checksum of the data and verify it matches the data.
	    String chksum = dataElem.getAttribute("chk");
	    if (!Sha256Hasher.matchesBase64Hash(content, chksum)) {
			LOG.error("Checksum does not match... aborting: " + chksum );
			return null;
	    }
	    
	    // Decode the data content
		byte[] data = Base64.getDecoder().decode(content);

		// Unpack the data contents in memory
		Map zipFile = null;
		// Version 1 stores a zip archive and version 2 a tar with zstd compression. Both are
		// unpacked into a map from entry name to bytes.
		if ("1".equals(version)) {
			try {
				zipFile = FileUtil.unzip(data);
			} catch (IOException e) {
				LOG.error("An error occurred while unzipping peer review file content in memory: " + e.getLocalizedMessage());
				return null;
			}
		} else if ("2".equals(version)) {
			try {
				zipFile = TarZstdArchives.unpackArchive(data);
			} catch (IOException e) {
				LOG.error("An error occurred while untarring peer review file content in memory: " + e.getLocalizedMessage());
				return null;
			}
		}
		
		// Upon error while unpacking contents fail
		if (zipFile == null) {
			return null;
		}
		
	    // Create final containers for the predicares required to build a MergeConfig
	    ModelFile leftModel = null;
	    ModelFile rightModel = null;
	    ModelFile baseModel = null;
	    Map leftScreenshots = new HashMap();
	    Map rightScreenshots = new HashMap();
	    Map filters = new HashMap();
	    String commitMessage = null;
	    byte[] leftThumbnail = null;
	    byte[] rightThumbnail = null;
		
		// Categorize data
		for (String n : (Set<String>) zipFile.keySet()) {
			// If several entries share a model prefix, the last one iterated wins for that model.
			byte[] d = (byte[]) zipFile.get(n);
			
			// Update the statistics to include the size of the new data element
			statistics.data.size += d.length;
			
			if (n.startsWith("leftmodel/")) {
				leftModel = toModelFile(leftModelPath, d);
			} else if (n.startsWith("rightmodel/")) {
				rightModel = toModelFile(rightModelPath, d);
			} else if (n.startsWith("basemodel/")) {
				baseModel = toModelFile(baseModelPath, d);
			} else if (n.startsWith("leftscreenshots/")) {
				leftScreenshots.put(n, d);
				
				// Update the statistics to category the new screenshot and its number of bytes
				statistics.data.svgCount++;
				statistics.data.svgsSize += d.length;
			} else if (n.startsWith("rightscreenshots/")) {
				rightScreenshots.put(n, d);
				
				// Update the statistics to category the new screenshot and its number of bytes
				statistics.data.svgCount++;
				statistics.data.svgsSize += d.length;
			} else if (n.startsWith("data.log")) {
				// Decoded with the platform default charset.
				commitMessage = new String(d);

				// Update the statistics to include the number of bytes of the data log
				statistics.data.dataSizeB += d.length;
			} else if (n.startsWith("filters/")) {
				filters.put(n, d);

				// Update the statistics to include the number of bytes of the filter
				statistics.data.dataSizeA += d.length;
			} else if (n.equals("WSDiff_baseWS.xml")) {
				leftThumbnail = d;
			} else if (n.equals("WSDiff_modelWS.xml")) {
				rightThumbnail = d;
			} else {
				// Unknown entries are logged but do not fail the parse.
				LOG.error("Unknown file was found when unzipping data: " + n);
			}
		}
	    
	    // We have missing parts from the content... this is a malformed file 
	    if (leftModel == null) {
			LOG.error("Missing a left model from Peer Review file.");
			return null;
	    }
	    if (rightModel == null) {
			LOG.error("Missing a right model from Peer Review file.");
			return null;
	    }
	    // If the base model is missing but we are in a three way diff... make it leftModel
	    if (baseModel == null && MergeContext.THREE_WAY.equals(diffMode)) {
	    	baseModel = leftModel;
	    }
	    if (leftScreenshots.isEmpty()) {
			LOG.error("Missing left model screenshots from Peer Review file.");
			return null;
	    }
	    if (rightScreenshots.isEmpty()) {
			LOG.error("Missing right model screenshots from Peer Review file.");
			return null;
	    }
	    if (commitMessage == null) {
			LOG.error("Missing data mappings from Peer Review file.");
			return null;
	    }
	    // Workspace data counts as missing only when both workspace files are absent.
	    if (ignoreWorkspaceChanges && leftThumbnail == null && rightThumbnail == null) {
			LOG.error("Missing workspace variables from Peer Review file.");
			return null;
	    }
	    // Convert repository information
	    GitMetadata repositoryInfo = toRepoInfo(repository);
	    
	    // Create a build MergeConfig from all the found values
		return new MergeConfig(file, version, diffMode, content, leftModelPath, leftModel, leftModelSubsystem, leftModelLabel , rightModelPath, rightModel, rightModelSubsystem, 
				rightModelLabel, baseModelPath, baseModel, baseModelSubsystem, baseModelLabel, leftScreenshots, rightScreenshots, auditdata, provenance, filters, lastModified,
				repositoryInfo, commitMessage, leftModelBreakLinks, rightModelBreakLinks, baseModelBreakLinks, ignoreWorkspaceChanges, leftThumbnail, rightThumbnail);
	}	
	
	public PeerReviewStats getStatistics() {
		return statistics;
	}

	private GitMetadata toRepoInfo(Map repository) {
		if (repository != null) {
			String remoteRepoUrl     = (String)repository.get("repoURL");
			String localRepoPath     = (String)repository.get("repoLocalPath");
			String baseModelRelPath  = (String)repository.get("basePath");
			String leftModelRelPath  = (String)repository.get("leftPath");
			String rightModelRelPath = (String)repository.get("rightPath");
			String baseCommitHash  = (String)repository.get("baseCommitHash");
			String leftCommitHash  = (String)repository.get("leftCommitHash");
			String rightCommitHash = (String)repository.get("rightCommitHash");

			return new GitMetadata(
					remoteRepoUrl,
					localRepoPath,
					baseModelRelPath,
					leftModelRelPath,
					rightModelRelPath,
					baseCommitHash,
					leftCommitHash,
					rightCommitHash
			);
		} else {
			return new GitMetadata();
		}
	}
	
	/**
	 * The model path can be null here, for example a base path outside three-way mode.
	 */
	private ModelFile toModelFile(String name, byte[] bytes) {
		// Derive the EMF name from the model path
		String emfName = FileUtil.toEmfName(name);

		return new ModelFile(emfName, name, bytes);
	}
}
