package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.FileUtilException;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the paths, product details and display options that report sections read while building
 * one report, and passes diff data through from the FileReviewSource context. The screenshot
 * directory is created on disk as soon as this object is constructed.
 */
public class ReportEnvironment {
	private static final Logger LOG = LoggerFactory.getLogger( ReportEnvironment.class );

	/** Diff data context for this writer. */
	private FileReviewSource context;
	/** The parent directory of the report directory, used to resolve relative paths. */
	private final File rootDir;
	/** The root directory of the report. */
	private final File reportDir;
	/** The main directory of the report, which can be deleted in the end. */
	private File mainDirectory;
	/** Directory where the screenshots will be temporarily saved. */
	private final File screenshotDir;
	/** The vendor logo image file. */
	private File vendorLogo;
	/** The copied company logo image file, or null. */
	private File companyLogo;

	/** Should images be linked from a resource directory? */
	private boolean linkImages;
	/** Product name. */
	private final String productName;
	/** Product version. */
	private final String version;
	/** The copied style sheet file of the report. */
	private File styleSheet;
	/** Format for the generated screenshots. */
	private ImageFormat imageFormat;
	/** The report style. */
	private ReportStyle reportStyle;
	/** Should the style sheet text go into the page? */
	private boolean embedStyles;
	/** The comparison result shown in the window the report comes from, if any. */
	private DiffResultState diffResult;

	/**
	 * Constructs the report writer for the given context and root directory.
	 * 
	 * @param reportDir
	 *            the root directory of the report, or null
	 * @param context
	 *            the source of data for the report
	 */
	public ReportEnvironment( File reportDir, FileReviewSource context ) {
		// Either directory may be null, and a null report directory leaves rootDir null too. In
		// that case getRelativePath depends on rootDir, so it will not work as intended.
		this.reportDir = reportDir;
		this.context = context;

		// guard a null quantity to avoid obscuring our error handling path
		if ( reportDir != null ) {
			// get the report root
			this.rootDir = reportDir.getParentFile();
		} else {
			rootDir = null;
		}

		// get the app description
		this.productName = SimMerge.isAutomation() ? "SimDiff Automation" : "SimDiff";
		// The version is converted to a string once here, so later calls to getVersion return this
		// same captured value.
		this.version = SimMerge.getVersion().toString();

		// get the screenshot dir
		this.screenshotDir = createTempDirectory( "screenshots" );
	}

	/**
	 * <p>
	 * Creates a temporary directory in the app root with the given prefix. The
	 * directory is created on disk, and must be removed when no longer in use.
	 * </p>
	 * 
	 * @param prefix
	 *            the desired name prefix for the temp dir
	 * @return the requested directory
	 * @throws ModelExportException
	 *             if the dir could not be made
	 */
	@SneakyThrows
	public static File createTempDirectory( String prefix ) {
		// create a temp file under the app root, then replace it with a dir
		File tmpDir = null;
		try {

			// createTempFile gives a name that does not collide with an existing file in the app
			// root, and the nanoTime suffix makes repeated names less likely. The file is then
			// replaced by a directory of the same name, so there is a short window in which
			// another process could take that name.
			tmpDir = File.createTempFile( prefix, Long.toString( System.nanoTime() ), AppUtils.getTempDirectory() );
		} catch ( IOException e ) {
			LOG.error( "Unable to create temp dir for " + prefix + ".", e );
			throw new ModelExportException();
		}
		// The placeholder file must be deleted before mkdir, because mkdir returns false when the
		// path already exists.
		if ( !tmpDir.delete() ) {
			LOG.error( "Unable to delete temp file for " + prefix + ". File: " + tmpDir.getAbsolutePath() );
			throw new ModelExportException();
		}
		if ( !tmpDir.mkdir() ) {
			LOG.error( "Unable to create temp dir for " + prefix + ". Dir: " + tmpDir.getAbsolutePath() );
			throw new ModelExportException();
		}
		return tmpDir;
	}

	/**
	 * <p>
	 * Sets the style sheet file of the report.
	 * </p>
	 * 
	 * @param styleSheet
	 *            the copied style sheet file
	 */
	public void setStyleSheet( File styleSheet ) {
		this.styleSheet = styleSheet;
	}

	/**
	 * <p>
	 * Gets the style sheet file of the report.
	 * </p>
	 * 
	 * @return the copied style sheet file
	 */
	public File getStyleSheet() {
		return styleSheet;
	}

	/**
	 * Returns the relative path from the root dir to the given file.
	 * 
	 * @param file
	 *            file path
	 * @return the relative path
	 * @throws IOException
	 *             if an error occurs resolving a path
	 */
	public String getRelativePath( File file ) throws IOException {
		// The path is relative to the parent of the report directory, not to the report directory
		// itself.
		return FileUtil.relativePath( rootDir, file );
	}

	/**
	 * <p>
	 * Safe version of {@link #getRelativePath(File)} that returns a blank string if
	 * an exception occurs. The error is logged.
	 * </p>
	 * 
	 * @param file
	 *            file path
	 * @return the relative path, or a blank string if the path could not be
	 *         resolved
	 */
	public String getRelativePathSafe( File file ) {
		try {
			return getRelativePath( file );
		} catch ( Exception e ) {
			// Any exception ends up here, including the NullPointerException raised when rootDir
			// is null. The message then reports the root dir as null.
			LOG.error( "Could not get relative path for file. Root dir: " + ( rootDir == null ? null : rootDir.getAbsolutePath() ) + "Resource File: " + file.getAbsolutePath() );
			return "";
		}
	}

	/**
	 * Encodes to the indicated resource, resolved relative to the report directory.
	 * Otherwise the same as {@link #encodeFile(File)}.
	 * 
	 * @param resource
	 *            report-root relative path
	 * @return the resource or a link to the resource
	 * @see #encodeFile(File)
	 */
	public Object encodeResource( String resource ) {
		// The resource name is resolved against reportDir, but the relative path that may be
		// returned is computed from rootDir, which is one level up.
		return encodeFile( new File( reportDir, resource ) );
	}

	/**
	 * Encodes the given resource file. The result is one of:
	 * <ul>
	 * <li>A file path relative to the report root, when images are linked or the
	 * file does not exist.</li>
	 * <li>A {@link FileResource} to be streamed out on demand (the common case)
	 * </ul>
	 * 
	 * @param file
	 *            the resource file
	 * @return the decoded object
	 */
	public Object encodeFile( File file ) {
		// When images are linked, the result is always a String path. Otherwise it is a
		// FileResource, unless the file is missing, in which case it falls back to a String.
		// Callers that cast the result depend on this rule.
		if ( isLinkImages() )
			return getRelativePathSafe( file );
		if ( !file.exists() ) {
			LOG.error( "Unable to data encode file: " + file.toString() );
			return getRelativePathSafe( file );
		}
		return wrapFile( file );
	}

	/**
	 * <p>
	 * Creates an object that encapsulates a file so that the data can be lazily
	 * streamed into the view template.
	 * </p>
	 * 
	 * @param file
	 *            the resource file
	 * @return the wrapped file
	 */
	private FileResource wrapFile( File file ) {
		return new FileResource( file );
	}

	/**
	 * <p>
	 * Returns the vendor logo image file shown in the HTML report.
	 * </p>
	 * 
	 * @return the vendor logo file
	 */
	public File getVendorLogo() {
		return vendorLogo;
	}

	/**
	 * <p>
	 * Sets the vendor logo image file shown in the HTML report.
	 * </p>
	 * 
	 * @param vendorLogo
	 *            the vendor logo file
	 */
	public void setVendorLogo( File vendorLogo ) {
		this.vendorLogo = vendorLogo;
	}

	public File getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo( File companyLogo ) {
		this.companyLogo = companyLogo;
	}

	/**
	 * <p>
	 * Gets the name of the product.
	 * </p>
	 * 
	 * @return the product name
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * <p>
	 * Gets the version of the product.
	 * </p>
	 * 
	 * @return the product version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Gets the report directory.
	 * 
	 * @return the report directory
	 */
	public File getReportDir() {
		return reportDir;
	}

	/**
	 * <p>
	 * Gets the directory containing screenshots.
	 * </p>
	 * 
	 * @return the screen shot dir
	 */
	public File getScreenshotDir() {
		return screenshotDir;
	}

	/**
	 * <p>
	 * Gets the directory containing the base input files for the comparison.
	 * </p>
	 * 
	 * @return the base directory
	 */
	public File getBaseDir() {
		// The methods in this block read context on every call, so a null context only fails when
		// one of them is first used.
		return context.getPaths().getBaseDir();
	}

	/**
	 * <p>
	 * Gets the directory containing the target (A) input files for the comparison.
	 * </p>
	 * 
	 * @return the source files for the target files
	 */
	public File getTargetDir() {
		return context.getPaths().getTargetDir();
	}

	/**
	 * <p>
	 * Gets the directory containing the contributor (B) input files for the
	 * comparison.
	 * </p>
	 * 
	 * @return the source files for the contributor files
	 */
	public File getContribDir() {
		return context.getPaths().getContribDir();
	}

	/**
	 * <p>
	 * Gets the directory containing the ancestor (C) input files for the
	 * comparison.
	 * </p>
	 * 
	 * @return the source files for the ancestor files
	 */
	public File getAncestorDir() {
		return context.getPaths().getAncestorDir();
	}

	/**
	 * <p>
	 * Gets the user-friendly name of the base (D) model files.
	 * </p>
	 * 
	 * @return the base model name
	 */
	public String getBaseName() {
		return context.getPaths().getBaseName();
	}

	/**
	 * <p>
	 * Gets the user-friendly name of the target (A) model files.
	 * </p>
	 * 
	 * @return the target model name
	 */
	public String getTargetName() {
		return context.getPaths().getTargetName();
	}

	/**
	 * <p>
	 * Gets the user-friendly name of the contributor (B) model files.
	 * </p>
	 * 
	 * @return the contributor model name
	 */
	public String getContribName() {
		return context.getPaths().getContribName();
	}

	/**
	 * <p>
	 * Gets the user-friendly name of the ancestor (C) model files.
	 * </p>
	 * 
	 * @return the ancestor model name
	 */
	public String getAncestorName() {
		return context.getPaths().getAncestorName();
	}

	/**
	 * <p>
	 * Gets the version of Simulink used for the comparison.
	 * </p>
	 * 
	 * @return the context Simulink version
	 */
	public SimVersion getSimVersion() {
		return context.getSimVersion();
	}

	/**
	 * <p>
	 * Gets the lowest version of Simulink involved in the comparison.
	 * </p>
	 * 
	 * @return the minimum Simulink version
	 */
	public SimVersion getMinSimVersion() {
		return context.getMinSimVersion();
	}

	/**
	 * <p>
	 * Gets the highest version of Simulink involved in the comparison.
	 * </p>
	 * 
	 * @return the maximum Simulink version
	 */
	public SimVersion getMaxSimVersion() {
		return context.getMaxSimVersion();
	}

	/**
	 * <p>
	 * Gets the listener for this session.
	 * </p>
	 * 
	 * @return the model listener
	 */
	public ModelListener getModelListener() {
		return context.getModelListener();
	}

	/**
	 * <p>
	 * Gets the results of the comparison.
	 * </p>
	 * 
	 * @return the differencing results data structure
	 */
	public ComparisonSide getDiffResult() {
		return getComparisonSide();
	}

	/**
	 * <p>
	 * Gets the base system.
	 * </p>
	 * 
	 * @return the base model
	 */
	public SystemElement getBaseSystem() {
		return context.getSettings().getBaseSystem();
	}

	/**
	 * <p>
	 * Gets the target system.
	 * </p>
	 * 
	 * @return the target system
	 */
	public SystemElement getTargetSystem() {
		return context.getSettings().getTargetSystem();
	}

	/**
	 * <p>
	 * Gets the contributor system.
	 * </p>
	 * 
	 * @return the contributor system
	 */
	public SystemElement getContribSystem() {
		return context.getSettings().getContribSystem();
	}

	/**
	 * <p>
	 * Tests whether the target (A) models are used in the comparison.
	 * </p>
	 * 
	 * @return true if the target models are used, false if not
	 */
	public boolean isIncludeA() {
		return context.getSettings().isIncludeA();
	}

	/**
	 * <p>
	 * Tests whether the contributor (B) models are used in the comparison.
	 * </p>
	 * 
	 * @return true if the contributor models are used, false if not
	 */
	public boolean isIncludeB() {
		return context.getSettings().isIncludeB();
	}

	/**
	 * <p>
	 * Tests whether the ancestor (C) models are used in the comparison.
	 * </p>
	 * 
	 * @return true if the ancestor models are used, false if not
	 */
	public boolean isIncludeC() {
		return context.getSettings().isIncludeC();
	}

	/**
	 * <p>
	 * Tests whether the base (D) models are used in the comparison.
	 * </p>
	 * 
	 * @return true if the base models are used, false if not
	 */
	public boolean isIncludeD() {
		return context.getSettings().isIncludeD();
	}

	/**
	 * <p>
	 * Gets the character set to use to display the left-hand model.
	 * </p>
	 * 
	 * @return the left-hand character set
	 */
	public Charset getLeftCharset() {
		return context.getSettings().getLeftCharset();
	}

	/**
	 * <p>
	 * Gets the character set to use to display the right-hand model.
	 * </p>
	 * 
	 * @return the right-hand character set
	 */
	public Charset getRightCharset() {
		return context.getSettings().getRightCharset();
	}

	/**
	 * Instructs the generator to reference images on disk, rather than embedding
	 * them.
	 * 
	 * @param linkImages
	 *            true to reference images, false to inline them directly into the
	 *            document
	 */
	public void setLinkImages( boolean linkImages ) {
		this.linkImages = linkImages;
	}

	/**
	 * Returns whether images should be linked to a filesystem directory.
	 * 
	 * @return true if images are to be linked, false if embedded
	 */
	public boolean isLinkImages() {
		return linkImages;
	}

	public ImageFormat getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat( ImageFormat imageFormat ) {
		this.imageFormat = imageFormat;
	}

	public ReportStyle getReportStyle() {
		return reportStyle;
	}

	public void setReportStyle( ReportStyle reportStyle ) {
		this.reportStyle = reportStyle;
	}

	/**
	 * <p>
	 * Tests whether this is a context diff or a standard change-oriented diff.
	 * </p>
	 * 
	 * @return true if context diff, false if change-oriented
	 */
	public boolean isContextFlag() {
		return context.isContextFlag();
	}

	public String renderLeft( DiffItem diff ) {
		return context.renderLeft( diff );
	}

	public String renderRight( DiffItem diff ) {
		return context.renderRight( diff );
	}

	/**
	 * Creates a temporary directory from which to write the entire report.
	 * 
	 * @return the temporary report directory
	 */
	public File createMainDirectory() {
		// The name is unique only through nanoTime. Unlike createTempDirectory, the result of
		// mkdir is ignored, so the directory returned may not exist.
		String name = "mainDirectory" + Long.toString( System.nanoTime() );
		mainDirectory = new File( AppUtils.getTempDirectory(), name );
		mainDirectory.mkdir();
		return mainDirectory;
	}

	/**
	 * Returns the main report directory.
	 * 
	 * @return the main report directory
	 */
	public File getMainDirectory() {
		return mainDirectory;
	}

	/**
	 * Deletes the main directory recursively if one was created, and clears the reference so that
	 * repeated calls do nothing. Delete errors are ignored, so the files may stay on disk.
	 */
	public void deleteMainDirectory() {
		if ( mainDirectory == null ) {
			return;
		}
		try {
			FileUtil.deleteDirectory( mainDirectory, true );
		} catch ( FileUtilException e ) {
			;
		}
		mainDirectory = null;
	}

	public void setEmbedStyles( boolean embedStyles ) {
		this.embedStyles = embedStyles;
	}

	/**
	 * Sets the comparison result of the window the report is made from.
	 */
	public void setDiffResult( DiffResultState diffResult ) {
		this.diffResult = diffResult;
	}

	/**
	 * The comparison result: the one of the window, if set, else the one of the source.
	 */
	public ModelDiffResult getModelDiff() {
		return diffResult != null ? diffResult.getResult() : (ModelDiffResult) getComparisonSide();
	}

	/** The results of the comparison. Subclasses that have no file source override this. */
	public ComparisonSide getComparisonSide() {
		return context.getDiffResult();
	}

	/** Same as {@link #getComparisonSide()}. */
	public ComparisonSide getComparison() {
		return getComparisonSide();
	}

	/** Same as {@link #getComparisonSide()}. */
	public ComparisonSide getDiffRoot() {
		return getComparisonSide();
	}

	/**
	 * The root item of the comparison, whose step count sizes the report progress.
	 */
	public DiffItem getProgressModel() {
		return getComparisonSide().getRootItem();
	}

	/** Same as {@link #getModelListener()}. */
	public ModelListener getComparisonMode() {
		return getModelListener();
	}

	/** Same as {@link #getModelListener()}. */
	public ModelListener getModelSet() {
		return getModelListener();
	}

	public boolean isThreeWay() {
		return getModelListener().isThreeWay();
	}

	public boolean isMergeMode() {
		return getModelListener().isMergeMode();
	}

	/**
	 * A full report covers whole models; a comparison of subsystems gets only the system changes.
	 */
	public boolean isFullReport() {
		return !context.isSubsystem();
	}

	public boolean isWorkspaceDiff() {
		return context.isWorkspaceDiff();
	}

	public boolean isReadOnly() {
		return context.isReadOnly();
	}

	/** Same as {@link #getProductName()}. */
	public String getToolName() {
		return getProductName();
	}

	/** Same as {@link #getVersion()}. */
	public String getToolVersion() {
		return getVersion();
	}

	public File getTargetModelFile() {
		return context.getPaths().getLeftFile();
	}

	public File getContributorModelFile() {
		return context.getPaths().getRightFile();
	}

	public File getAncestorModelFile() {
		return context.getPaths().getBaseFile();
	}

	public File getOutputFile() {
		return context.getPaths().getOutputFile();
	}

	/** Same as {@link #getTargetModelFile()}. */
	public File getLeftFile() {
		return getTargetModelFile();
	}

	/** Same as {@link #getTargetModelFile()}. */
	public File getTargetFile() {
		return getTargetModelFile();
	}

	/** Same as {@link #getContributorModelFile()}. */
	public File getRightFile() {
		return getContributorModelFile();
	}

	/** Same as {@link #getContributorModelFile()}. */
	public File getContributorFile() {
		return getContributorModelFile();
	}

	/** Same as {@link #getAncestorModelFile()}. */
	public File getBaseFile() {
		return getAncestorModelFile();
	}

	/**
	 * The base model file, present in three-way comparisons only.
	 */
	public Optional<File> getBaseModel() {
		return isThreeWay() ? Optional.of( getAncestorModelFile() ) : Optional.empty();
	}

	public String getTargetLabel() {
		return getTargetName();
	}

	public String getContributorLabel() {
		return getContribName();
	}

	public String getAncestorLabel() {
		return getAncestorName();
	}

	public String getOutputLabel() {
		return context.getPaths().getOutputName();
	}

	/** Same as {@link #getTargetLabel()}. */
	public String getLeftLabel() {
		return getTargetLabel();
	}

	/** Same as {@link #getTargetLabel()}. */
	public String getTargetSuffix() {
		return getTargetLabel();
	}

	/** Same as {@link #getContributorLabel()}. */
	public String getRightLabel() {
		return getContributorLabel();
	}

	/** Same as {@link #getContributorLabel()}. */
	public String getContributorSuffix() {
		return getContributorLabel();
	}

	/** Same as {@link #getAncestorLabel()}. */
	public String getBaseLabel() {
		return getAncestorLabel();
	}

	/** Same as {@link #getAncestorLabel()}. */
	public String getBaseSuffix() {
		return getAncestorLabel();
	}

	/** Same as {@link #getOutputLabel()}. */
	public String getOutputSuffix() {
		return getOutputLabel();
	}

	public SimVersion getTargetVersion() {
		return context.getLeftVersion();
	}

	public SimVersion getContributorVersion() {
		return context.getRightVersion();
	}

	public SimVersion getAncestorVersion() {
		return context.getAncestorVersion();
	}

	/** Same as {@link #getTargetVersion()}. */
	public SimVersion getLeftVersion() {
		return getTargetVersion();
	}

	/** Same as {@link #getTargetVersion()}. */
	public SimVersion getLeftSimulinkVersion() {
		return getTargetVersion();
	}

	/** Same as {@link #getContributorVersion()}. */
	public SimVersion getRightVersion() {
		return getContributorVersion();
	}

	/** Same as {@link #getContributorVersion()}. */
	public SimVersion getRightSimulinkVersion() {
		return getContributorVersion();
	}

	/** Same as {@link #getAncestorVersion()}. */
	public SimVersion getBaseVersion() {
		return getAncestorVersion();
	}

	/** Same as {@link #getAncestorVersion()}. */
	public SimVersion getBaseSimulinkVersion() {
		return getAncestorVersion();
	}

	/** Same as {@link #getContribSystem()}. */
	public SystemElement getContributorSystem() {
		return getContribSystem();
	}

	/** Same as {@link #getBaseSystem()}. */
	public SystemElement getAncestorSystem() {
		return getBaseSystem();
	}

	/** Same as {@link #getTargetSystem()}. */
	public SystemElement getLeftSystem() {
		return getTargetSystem();
	}

	/** Same as {@link #getTargetSystem()}. */
	public SystemElement getLeftSubsystem() {
		return getTargetSystem();
	}

	/** Same as {@link #getContributorSystem()}. */
	public SystemElement getRightSystem() {
		return getContributorSystem();
	}

	/** Same as {@link #getContributorSystem()}. */
	public SystemElement getRightSubsystem() {
		return getContributorSystem();
	}

	/** Same as {@link #getAncestorSystem()}. */
	public SystemElement getBaseSubsystem() {
		return getAncestorSystem();
	}

	/** Same as {@link #getLeftCharset()}. */
	public Charset getTargetCharset() {
		return getLeftCharset();
	}

	/** Same as {@link #getRightCharset()}. */
	public Charset getContributorCharset() {
		return getRightCharset();
	}

	/**
	 * Whether the target model file changed since the comparison started.
	 */
	public boolean isTargetModified() {
		return isModified( getTargetModelFile() );
	}

	/**
	 * Whether the contributor model file changed since the comparison started.
	 */
	public boolean isContributorModified() {
		return isModified( getContributorModelFile() );
	}

	/**
	 * Whether the ancestor model file changed since the comparison started.
	 */
	public boolean isAncestorModified() {
		return isModified( getAncestorModelFile() );
	}

	private boolean isModified( File file ) {
		return file.lastModified() > context.getStartTime().getTime();
	}

	/**
	 * Whether library links of the target model were broken before comparing (-breakLinks).
	 */
	public boolean isTargetLinksBroken() {
		return context.isBreakLinks();
	}

	/** Same as {@link #isTargetLinksBroken()}, for the contributor model. */
	public boolean isContributorLinksBroken() {
		return context.isBreakLinks();
	}

	/** Same as {@link #isTargetLinksBroken()}, for the base model. */
	public boolean isBaseLinksBroken() {
		return context.isBreakLinks();
	}

	/** Same as {@link #isTargetLinksBroken()}. */
	public boolean isLeftBreakLinks() {
		return isTargetLinksBroken();
	}

	/** Same as {@link #isTargetLinksBroken()}. */
	public boolean isLeftLibraryLinksBroken() {
		return isTargetLinksBroken();
	}

	/** Same as {@link #isTargetLinksBroken()}. */
	public boolean hasLeftBrokenLinks() {
		return isTargetLinksBroken();
	}

	/** Same as {@link #isContributorLinksBroken()}. */
	public boolean isRightBreakLinks() {
		return isContributorLinksBroken();
	}

	/** Same as {@link #isContributorLinksBroken()}. */
	public boolean isRightLibraryLinksBroken() {
		return isContributorLinksBroken();
	}

	/** Same as {@link #isContributorLinksBroken()}. */
	public boolean hasRightBrokenLinks() {
		return isContributorLinksBroken();
	}

	/** Same as {@link #isBaseLinksBroken()}. */
	public boolean isBaseBreakLinks() {
		return isBaseLinksBroken();
	}

	/** Same as {@link #isBaseLinksBroken()}. */
	public boolean isBaseLibraryLinksBroken() {
		return isBaseLinksBroken();
	}

	/** Same as {@link #isBaseLinksBroken()}. */
	public boolean hasBaseBrokenLinks() {
		return isBaseLinksBroken();
	}

	/** Same as {@link #renderLeft(DiffItem)}. */
	public String getLeftPath( DiffItem diff ) {
		return renderLeft( diff );
	}

	/** Same as {@link #renderRight(DiffItem)}. */
	public String getRightPath( DiffItem diff ) {
		return renderRight( diff );
	}
}
