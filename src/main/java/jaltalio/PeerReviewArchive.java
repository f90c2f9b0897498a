/*
 * Builds a peer review package in an output directory and wraps its compressed form. generate
 * first renders screenshots into the directory. It then copies in the left and right model files,
 * the base model when needed, the workspace diff results, every stored filter and a data-mapping
 * log, and compresses the whole directory to a .tar.zst beside it. The returned archive points at
 * that compressed file, which readEncodedArchive turns into Base64 text and deleteTempData
 * removes. The archive also keeps the screenshot indexes of the uncompressed directory so that
 * screenshotFor can find a node's picture.
 */
package jaltalio;

import com.garravik.module.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerReviewArchive {
	private static final Logger LOG = LoggerFactory.getLogger(PeerReviewArchive.class);
	/**
	 * The compressed .tar.zst file produced by generate.
	 */
	private File dataFile;
	
	private File outputDir;
	/**
	 * Screenshot indexes keyed by element identity; the first value of each Pair is the screenshot
	 * File.
	 */
	Map<String, Pair> leftScreenshots;
	Map<String, Pair> rightScreenshots;
	File leftScreenshotDir;
	File rightScreenshotDir;

	/**
	 * Lombok's SneakyThrows lets the checked PeerReviewException escape even though only
	 * ScreenshotException is declared.
	 */
	@SneakyThrows
	public static PeerReviewArchive generate(ProgressSink progressSink, FileReviewSource reviewSource, MatlabConnection2 matlab, PeerReviewGenerationStats overallStats, File outputDir, Options options) throws ScreenshotException {
		PeerReviewArchive archive;
		String error = "An error occured while generating Peer Review [%s]";

		// Screenshots must be in outputDir before the tar step below, which packs the whole
		// directory.
		ScreenshotGenerator.generate(progressSink, reviewSource, matlab, overallStats, outputDir, options);

		MergeWorkspace workspace = reviewSource.getWorkspace();

		File leftFile, rightFile, baseFile;
		String leftName, rightName, baseName;
		File modelDir;
		File modelOutputFile;

		modelDir = new File(outputDir, "leftmodel");
		modelDir.mkdir();

		leftFile = workspace.getWorkingLeft();

		leftName = workspace.getLeftFile().getName();
		modelOutputFile = new File(modelDir, leftName);
		try {
			Files.copy(leftFile.toPath(), modelOutputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			// The number formatted into the message differs between the left, right and base copy
			// failures.
			throw new PeerReviewException(String.format(error, 102));
		}

		modelDir = new File(outputDir, "rightmodel");
		modelDir.mkdir();

		rightFile = workspace.getWorkingRight();

		rightName = workspace.getRightFile().getName();
		modelOutputFile = new File(modelDir, rightName);
		try {
			Files.copy(rightFile.toPath(), modelOutputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new PeerReviewException(String.format(error, 103));
		}

		// The base model is copied only in modes with a base, and only when the base file is not
		// equal to the left file.
		if(reviewSource.getMode().hasBase() && !workspace.getLeftFile().equals(workspace.getBaseFile())) {
			modelDir = new File(outputDir, "basemodel");
			modelDir.mkdir();

			baseFile = workspace.getWorkingBase();

			baseName = workspace.getBaseFile().getName();
			modelOutputFile = new File(modelDir, baseName);
			try {
				Files.copy(baseFile.toPath(), modelOutputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ex) {
				throw new PeerReviewException(String.format(error, 101));
			}
		}
		
		if(reviewSource.includeWorkspaceDiff()) {
			File file = WorkspaceDiffer.baseWorkspaceFile();
			// Each workspace result file is optional: a missing one is skipped, while a failed
			// copy aborts generation.
			if(file.exists()) {
				try {
					File destFile = new File(outputDir, "WSDiff_baseWS.xml");
					Files.copy(file.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch(IOException ex) {
					throw new PeerReviewException("An error occured while copying base workspace results: " + file.getName(), ex);
				}
			}

			file = WorkspaceDiffer.modelWorkspaceFile();
			if(file.exists()) {
				try {
					File destFile = new File(outputDir, "WSDiff_modelWS.xml");
					Files.copy(file.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch(IOException ex) {
					throw new PeerReviewException("An error occured while copying model workspace results: " + file.getName(), ex);
				}
			}
		}

		File filtersDir = new File(outputDir, "filters");
		filtersDir.mkdir();

		for(Filter filter : FilterStore.getInstance().getFilters()) {
			File filterFile = new File(filtersDir, filter.getName());
			try {
				FilterStore.getInstance().saveFilter(filter, filterFile);
			} catch (FilterException ex) {
				throw new PeerReviewException("An error occured while saving filters data for Peer Review file: " + filter.getName(), ex);
			}
		}

		File dataLogFile = new File(outputDir, "data.log");
		CharsetSettings settings = reviewSource.getCharsetSettings();
		String dataLog = DataMappingCache.getInstance().serializeDataMapping(
				settings.getBase().getModel(), settings.getLeft().getModel(), settings.getRight().getModel());
		try {
			// getBytes encodes the mappings with the platform default charset.
			Files.write(dataLogFile.toPath(), dataLog.getBytes());
		} catch (IOException ex) {
			throw new PeerReviewException("An error occured while writing data mappings for Peer Review file", ex);
		}

		// The archive lands beside outputDir, named after it, e.g. out/review becomes
		// out/review.tar.zst.
		File zstdFile = new File(outputDir.getParentFile(), outputDir.getName() + ".tar.zst");
		try {
			TarZstdArchives.compressDirectory(outputDir.toPath(), zstdFile.toPath());
		} catch(Exception ex) {
			throw new PeerReviewException("An error occured while compressing main data for Peer Review file", ex);
		}

		archive = new PeerReviewArchive(zstdFile);
		// Indexes are read from the uncompressed directory, so the Files that screenshotFor
		// returns point into outputDir.
		archive.initScreenshots(outputDir);

		return archive;
	}

	private void initScreenshots(File outputDir) {
		this.outputDir = outputDir;
		leftScreenshotDir = new File(outputDir, "leftscreenshots");
		rightScreenshotDir = new File(outputDir, "rightscreenshots");
		leftScreenshots = ScreenshotIndex.load(leftScreenshotDir);
		rightScreenshots = ScreenshotIndex.load(rightScreenshotDir);
	}

	private PeerReviewArchive(File dataFile) {
		this.dataFile = dataFile;
	}

	public String readEncodedArchive() throws PeerReviewException {
		byte[] data = null;
		try {
			data = Files.readAllBytes(dataFile.toPath());
		} catch (IOException ex) {
			throw new PeerReviewException("An error occured while reading content of main data for Peer Review file", ex);
		}
		// The whole archive is held in memory, and the encoded text is about four thirds of its
		// size.
		return Base64.getEncoder().encodeToString(data);
	}

	public void deleteTempData() {
		try {
			// Only the compressed file is removed; the contents of outputDir stay. A failure is
			// logged, not thrown.
			Files.delete(dataFile.toPath());
		} catch (IOException ex) {
			LOG.error("An error occured while deleting temporary data for Peer Review file", ex);
		}
	}

	public File screenshotFor(DiffItem node, TreeFlavor flavor) {
		File file = null;

		ModelElement element;
		// Target reads the target element and the left screenshots, Contributor reads the
		// contributor element and the right screenshots, and any other flavor throws
		// IllegalArgumentException.
		if(TreeFlavor.Target.equals(flavor)) {
			element = node.getChangeSet().getTargetElement();
		} else if(TreeFlavor.Contributor.equals(flavor)) {
			element = node.getChangeSet().getContributorElement();
		} else {
			throw new IllegalArgumentException();
		}

		// Returns null when this side has no element, when the element has no identity key, or
		// when no screenshot was indexed for it.
		if(element == null) {
			return null;
		}

		String key = TreeUtils.identify(element);

		if(key == null) {
			LOG.error("Unable to locate screenshot for element: " + element);
			return null;
		}

		Map<String, Pair> map;
		if(TreeFlavor.Target.equals(flavor)) {
			map = leftScreenshots;
		} else if(TreeFlavor.Contributor.equals(flavor)) {
			map = rightScreenshots;
		} else {
			throw new IllegalArgumentException();
		}

		Pair data = map.get(key);

		if(data == null) {
			return null;
		}

		file = (File) data.first;

		return file;
	}
}
