/*
 * Sets up the files of a three-way model merge. The constructor canonicalizes the base, left,
 * right and output paths, with base and output falling back to the left file, warns when the
 * target is not writable, and seeds a separate output with a copy of the left model. It then names
 * each file, counts names that clash, decides which files need a copy in a fresh temp directory,
 * gives clashing copies side prefixes, and copies them through applyChanges. The working* fields
 * start at the original files and are switched to temp copies by applyChanges, so getTargetFile,
 * syncOutput and the path getters depend on which sides it moved.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import lombok.SneakyThrows;

public class MergeWorkspace {

	/**
	 * Picks the first free name t<x+n> under the application temp directory, counting n up from 0.
	 * For example, x = 1000 tries t1000, then t1001 if that exists. A failed mkdirs throws
	 * IOException, passed on undeclared by SneakyThrows; deleteOnExit only removes the directory
	 * if it is empty by then.
	 */
	@SneakyThrows
	private static File createTempDir() {

		File tmpFile = null;

		File parent = AppUtils.getTempDirectory();

		long x = System.currentTimeMillis();

		long o = 0;

		do {

			tmpFile = new File(parent, "t" + Long.toString(x + o++));

		} while (tmpFile.exists());

		if (!tmpFile.mkdirs()) {
			throw new IOException("Unable to create temp directory: "
					+ tmpFile);
		}

		tmpFile.deleteOnExit();

		return tmpFile;

	}

	/**
	 * Canonical original paths; baseFile and outputFile equal leftFile when none was provided.
	 */
	protected final File baseFile;

	protected final File leftFile;

	protected final File rightFile;

	protected final File outputFile;

	protected final String baseName;

	protected final String leftName;

	protected final String rightName;

	protected final String outputName;

	protected final String originName;

	protected final String targetName;
	
	protected final String sourceName;

	/**
	 * Fresh directory created per workspace, holding any temp copies of the models.
	 */
	protected final File tempDir;

	/**
	 * Paths inside tempDir under each side's de-clashed name; they are fixed at construction but
	 * written only when applyChanges copies into them.
	 */
	protected final File tempBaseFile;

	protected final File tempLeftFile;

	protected final File tempRightFile;

	protected final File tempOutputFile;

	/**
	 * The file each side currently works on: the original at first, the temp copy once
	 * applyChanges has selected that side.
	 */
	protected File workingBase;

	protected File workingLeft;

	protected File workingRight;

	protected File workingOutput;

	/**
	 * Records whether an output path was passed, since outputFile itself never stays null.
	 */
	private final boolean outputGiven;

	/**
	 * SneakyThrows lets the IOException from the directory check, the file copy or createTempDir
	 * escape without being declared.
	 */
	@SneakyThrows
	public MergeWorkspace(ModelListener session, String providedBase,
			String providedLeft, String providedRight, String baseName,
			String leftName, String rightName, String providedOutput,
			String outputName, String originName, String targetName,
			String sourceName) {

		outputGiven = providedOutput != null;

		leftFile = FileUtil.canonicalFile(new File(providedLeft));

		rightFile = FileUtil.canonicalFile(new File(providedRight));

		baseFile = providedBase != null ? FileUtil.canonicalFile(new File(providedBase)) : leftFile;

		outputFile = providedOutput != null ? FileUtil.canonicalFile(new File(
				providedOutput))
				: leftFile;

		this.leftName = leftName;

		this.rightName = rightName;

		this.baseName = providedBase != null ? baseName : leftName;

		this.outputName = outputName;

		this.originName = originName;

		this.targetName = targetName;
		
		this.sourceName = sourceName;

		if (baseFile == null) {
			throw new IllegalArgumentException("providedBase is null");
		}

		if (leftFile == null) {
			throw new IllegalArgumentException("providedLeft is null");
		}

		if (rightFile == null) {
			throw new IllegalArgumentException("providedRight is null");
		}

		if (outputFile == null) {
			throw new IllegalArgumentException("providedOutput is null");
		}

		// With a given output, an existing file must be writable, a directory is rejected with an
		// error dialog and an IOException, and a missing file is created with its parents. Without
		// one, the left file must be writable. An unwritable target only produces a warning;
		// construction continues.
		if (session.shouldCheckWritable()) {

			boolean writable = false;

			final String targetLabel;

			if (outputGiven) {
				targetLabel = LocalizedMessages
						.translateGlobal(MessageKey.output);

				if (outputFile.isFile()) {
					writable = outputFile.canWrite()
							&& FileWriteChecker.isWritable(outputFile);
				} else {
					if (outputFile.isDirectory()) {
						ErrorDialogs
								.showError(LocalizedMessages
										.translateGlobal(MessageKey.msg_err_output_model_is_a_dir_not_a_file));
						throw new IOException(
								"The Output Model is a directory but should be a model file: "
										+ FileUtil.getFilePath(outputFile));
					}

					writable = AppUtils.createFileWithParents(outputFile);
				}

			} else {
				targetLabel = LocalizedMessages
						.translateGlobal(MessageKey.left);
				writable = leftFile.canWrite()
						&& FileWriteChecker.isWritable(leftFile);

			}

			if (!writable) {
				ErrorDialogs.showWarning(LocalizedMessages.formatGlobal(
						MessageKey.msg_warn_target_not_writable, targetLabel));
			}

		}

		// A separate output starts as a writable copy of the left model, so a merge into it begins
		// from the left side's content.
		if (outputFile.equals(leftFile) == false && leftFile.isFile()) {
			FileUtil.copyFile(leftFile, outputFile);
			outputFile.setWritable(true);
		}

		workingBase = baseFile;

		workingLeft = leftFile;

		workingRight = rightFile;

		workingOutput = outputFile;

		// fileNames maps each working file to a model name from buildFileKey. Because it is keyed
		// by File, a base or output equal to left shares left's single entry. fileRefCounts then
		// counts how many entries share each normalized name.
		Hashtable<File, String> fileNames = new Hashtable<File, String>();

		Hashtable<String, Integer> fileRefCounts = new Hashtable<String, Integer>();

		NameRegistry nameCache = new NameRegistry();

		fileNames.put(workingBase, buildFileKey(nameCache, workingBase));

		fileNames.put(workingLeft, buildFileKey(nameCache, workingLeft));

		fileNames.put(workingRight, buildFileKey(nameCache, workingRight));

		fileNames.put(workingOutput, buildFileKey(nameCache, workingOutput));

		// If two distinct files get the same normalized name, that name's count becomes 2, which
		// later forces copies and renaming.
		for (Map.Entry<File, String> elem : fileNames.entrySet()) {

			String key = FileUtil.normalizeFileName(elem.getValue());

			Integer count = fileRefCounts.get(key);

			fileRefCounts.put(key, count == null ? 1 : (count.intValue() + 1));

		}

		FileActions actions = new FileActions();

		// Each side is flagged for a temp copy from its own name count, taken from the same
		// normalized key used when counting.
		actions.setBase(shouldCopyFile(
				workingBase,
				((Integer) fileRefCounts.get(FileUtil
						.normalizeFileName((String) fileNames.get(workingBase))))
						.intValue()));

		actions.setLeft(shouldCopyFile(
				workingLeft,
				((Integer) fileRefCounts.get(FileUtil
						.normalizeFileName((String) fileNames.get(workingLeft))))
						.intValue()));

		actions.setRight(shouldCopyFile(
				workingRight,
				((Integer) fileRefCounts.get(FileUtil
						.normalizeFileName((String) fileNames
								.get(workingRight)))).intValue()));

		actions.setOutput(shouldCopyFile(
				workingOutput,
				((Integer) fileRefCounts.get(FileUtil
						.normalizeFileName((String) fileNames
								.get(workingOutput)))).intValue()));

		// Entries whose name is shared are renamed with a side prefix so that their temp copies
		// cannot overwrite each other; the set of counted names is passed in to avoid reusing one.
		for (Map.Entry<File, String> elem : fileNames.entrySet()) {

			String entryName = (String) elem.getValue();

			if (((Integer) fileRefCounts.get(FileUtil
					.normalizeFileName(entryName))).intValue() > 1) {

				elem.setValue(uniqueNameFor(entryName, (File) elem.getKey(),
						fileRefCounts.keySet()));

			}

		}

		// check if the base models need to be copied to the temp directory.

		tempDir = createTempDir();

		// Temp paths take the possibly renamed names, so sides sharing a File also share a temp
		// path.
		tempBaseFile = new File(tempDir, (String) fileNames.get(workingBase));

		tempLeftFile = new File(tempDir, (String) fileNames.get(workingLeft));

		tempRightFile = new File(tempDir, (String) fileNames.get(workingRight));

		tempOutputFile = new File(tempDir, (String) fileNames
				.get(workingOutput));

		// Overwrite is true, so every flagged side whose original exists as a file is copied
		// afresh.
		applyChanges(actions, true);

	}

	/**
	 * A file other than the output whose name is shared is always copied. Otherwise the file is
	 * copied only when its name is not a valid model name for its detected format. For example,
	 * the right file with refCount 2 returns true without its name being checked.
	 */
	private boolean shouldCopyFile(File candidateFile, int refCount) {

		if (!candidateFile.equals(outputFile) && refCount > 1) {
			return true;
		}

		NameRegistry names = new NameRegistry();

		ModelFormat fmt = ModelFileFormats
				.detectFormat(new FileModelSource(candidateFile));

		if (!names.isValidName(candidateFile.getName(), fmt)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The output keeps its name, and left, base and right get prefixed names. The order of checks
	 * matters when one File plays several roles: with left equal to output the output branch wins
	 * and no prefix is added, and with base equal to left the left prefix is used.
	 */
	private String uniqueNameFor(String baseName, File file, Set fileNames) {

		if (workingOutput.equals(file)) {

			// the output file keeps its base name

			return baseName;

		} else if (workingLeft.equals(file)) {

			return makeUniqueName(baseName, "l_", "left_", fileNames);

		} else if (workingBase.equals(file)) {

			return makeUniqueName(baseName, "b_", "base_", fileNames);


		} else if (workingRight.equals(file)) {

			return makeUniqueName(baseName, "r_", "right_", fileNames);				

		} else {
			
			return baseName;
			
		}

	}

	/**
	 * Tries the short prefix first (l_, b_, r_) and, if the normalized result is already among the
	 * counted names, the long one (left_, base_, right_), both passed through uniqueName. For
	 * example, m.slx on the right becomes r_m.slx, or right_m.slx when r_m.slx is taken. The
	 * second name is returned without a further check.
	 */
	private String makeUniqueName(String baseName, String suffix, String suffix2,
			Set fileNames) {

		NameRegistry names = new NameRegistry();

		String newNamePrefix = suffix;

		String newName = names.uniqueName(newNamePrefix + baseName, null);

		String chk = FileUtil.normalizeFileName(newName);

		if (fileNames.contains(chk)) {

			newNamePrefix = suffix2;

			newName = names.uniqueName(newNamePrefix + baseName,
					null);

			
		}

		return newName;

	}

	/**
	 * For each flagged side, points its working file at the temp copy and queues a copy from the
	 * original when isCopyNeeded allows it; all copies run after every side is decided. copyAction
	 * is keyed by source file, so an original queued twice is copied once, to the last destination
	 * queued.
	 */
	public void applyChanges(FileActions fileActions, boolean overwrite) throws IOException {

		Hashtable<File, File> copyAction = new Hashtable<File, File>();

		if (fileActions.isBase()) {

			workingBase = tempBaseFile;

			if (isCopyNeeded(baseFile, workingBase, overwrite)) {
				copyAction.put(baseFile, workingBase);
			}

		}

		if (fileActions.isLeft()) {

			workingLeft = tempLeftFile;

			// Temp paths coincide only when base or output is the same File as left and so shares
			// its name entry; such sides follow left onto the temp copy even if their own flag is
			// off.
			if (tempLeftFile.equals(tempOutputFile)) {
				workingOutput = tempOutputFile;
			}

			if (tempLeftFile.equals(tempBaseFile)) {
				workingBase = tempBaseFile;
			}

			if (isCopyNeeded(leftFile, workingLeft, overwrite)) {
				copyAction.put(leftFile, workingLeft);
			}

		}

		if (fileActions.isRight()) {

			workingRight = tempRightFile;

			if (isCopyNeeded(rightFile, workingRight, overwrite)) {
				copyAction.put(rightFile, workingRight);
			}

		}

		if (fileActions.isOutput()) {

			workingOutput = tempOutputFile;

			if (isCopyNeeded(outputFile, workingOutput, overwrite)) {
				copyAction.put(outputFile, workingOutput);
			}

		}

		// Copies run in the Hashtable's iteration order, which is not the order the sides were
		// checked.
		for (Map.Entry<File, File> act : copyAction.entrySet()) {

			File srcFile = (File) act.getKey();

			File destFile = (File) act.getValue();

			FileUtil.copyFile(srcFile, destFile);

		}

	}

	/**
	 * Copies only an existing regular source file. Without overwrite an existing destination is
	 * kept, so a later call with overwrite false leaves earlier temp copies and any edits in them
	 * untouched.
	 */
	private boolean isCopyNeeded(File srcFile, File destFile, boolean overwrite) {
		return srcFile.isFile()
				&& (overwrite || destFile.exists() == false);
	}

	/**
	 * Writes the merge result back to the original output path. For example, with no separate
	 * output and the left side moved to temp, the temp left copy is copied over the left file; if
	 * the target is already the output file, nothing is copied.
	 */
	public void syncOutput() throws IOException {

		if (!getTargetFile().equals(getOutputFile())) {
			FileUtil.copyFile(getTargetFile(), getOutputFile());
		}

	}

	public File getBaseFile() {
		return baseFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public File getRightFile() {
		return rightFile;
	}

	public File getLeftFile() {
		return leftFile;
	}

	public File getWorkingBase() {
		return workingBase;
	}

	public File getWorkingLeft() {
		return workingLeft;
	}

	public File getWorkingRight() {
		return workingRight;
	}

	/**
	 * Merges write into workingOutput when an output distinct from left was given, and otherwise
	 * into workingLeft, whichever copy those currently point at.
	 */
	public File getTargetFile() {
		return isOutputDistinct() ? workingOutput : workingLeft;
	}

	/** The left model is only read when the merge writes into a separate output. */
	public boolean isReadOnly() {
		return isOutputDistinct();
	}

	/** The directory of the base (ancestor) model. */
	public File getBaseDir() {
		return baseFile.getParentFile();
	}

	public File getAncestorDir() {
		return getBaseDir();
	}

	/** The directory of the target (left) model. */
	public File getTargetDir() {
		return leftFile.getParentFile();
	}

	/** The directory of the contributor (right) model. */
	public File getContribDir() {
		return rightFile.getParentFile();
	}

	public String getContribName() {
		return rightName;
	}

	public String getAncestorName() {
		return baseName;
	}

	/** Path of the contributor's working copy: the "base" side of a highlight. */
	public String getBasePath() {
		return getContributorFile().getPath();
	}

	/** Path of the model merged into. */
	public String getTargetPath() {
		return getTargetFile().getPath();
	}

	/** The contributor's working copy. */
	public File getContributorFile() {
		return getWorkingRight();
	}

	/** The ancestor's working copy. */
	public File getAncestorFile() {
		return getWorkingBase();
	}

	public String getOutputName() {
		return outputName;
	}

	public String getOriginName() {
		return originName;
	}
	
	public String getTargetName() {
		return targetName;
	}
	
	public String getSourceName() {
		return sourceName;
	}	

	public File getTempBaseFile() {
		return tempBaseFile;
	}

	public File getTempLeftFile() {
		return tempLeftFile;
	}

	public File getTempRightFile() {
		return tempRightFile;
	}

	public File getTempOutputFile() {
		return tempOutputFile;
	}

	/**
	 * Compares canonical files, so different spellings of the same path count as the same file.
	 */
	public boolean isOutputDistinct() {
		return leftFile.equals(outputFile) == false;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getLeftName() {
		return leftName;
	}

	public String getRightName() {
		return rightName;
	}

	/**
	 * Names a file through the registry shared by all four files in the constructor, using the
	 * model format detected from the file's content source.
	 */
	private static String buildFileKey(NameRegistry names, File file) {

		ModelFormat format = ModelFileFormats
				.detectFormat(new FileModelSource(file));

		String result = names.uniqueName(file.getName(), format);

		return result;

	}

}
