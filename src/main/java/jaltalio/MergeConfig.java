/*
 * Holds everything one merge review needs, set in the constructor: the merge file and context,
 * three file sources with their labels, ids and titles, two archives with their screenshots,
 * commit data, include flags and thumbnails. Of these values only title and ancestorId have
 * setters. The constructor also indexes each archive's screenshots by reference, so a wrongly
 * placed archive entry makes construction fail, and the screenshot getters then only read those
 * maps. The ReviewSettings answers are derived from the stored labels and sources.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.garravik.module.util.ImageData;
import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.MergeContext;

public class MergeConfig implements ReviewSettings {
    private String title;
    private final File file;
    private final MergeContext session;
    private final FileSource left;
    private String leftLabel;
    private String rightLabel;
    private final FileSource right;
    private String baseLabel;
    private String mergeLabel;
    private final FileSource base;
    private String resultTitle;
    private String description;
    /**
     * Raw archive entries keyed by path, each expected under the side's screenshot folder; stored
     * as given and handed back by the archive getters.
     */
    private final Map leftArchive;
    private final Map rightArchive;
    /**
     * Screenshot images keyed by reference, built once by indexScreenshots in the constructor and
     * only read afterwards.
     */
    private final Map leftScreenshots;
    private final Map rightScreenshots;
    private final String leftId;
    private final String rightId;
    private final String mergeId;
    private final String leftTitle;
    private final String rightTitle;
    private final Map attributes;
    private final String mergeName;
    private GitMetadata options;
    private String ancestorId;
    private String commitMessage;
    private boolean includeLeft;
    private boolean includeRight;
    private boolean includeBase;
    private boolean ignoreErrors;
    /**
     * Thumbnails are stored and returned as the same arrays that were passed in, so a caller
     * changing one changes what later callers see.
     */
    private byte[] leftThumbnail;
    private byte[] rightThumbnail;

    public MergeConfig(File mergeFile, String title, MergeContext session, String ancestorId, String leftId, FileSource leftSource, String leftLabel, String rightLabel, String rightId, FileSource rightSource, String baseLabel, String mergeLabel, String mergeId, FileSource baseSource, String resultTitle, String description, Map leftArchive, Map rightArchive, String rightTitle, String leftTitle, Map attributes, String mergeName, GitMetadata options, String commitMessage, boolean includeLeft, boolean includeRight, boolean includeBase, boolean ignoreErrors, byte[] leftThumbnail, byte[] rightThumbnail) {
        this.file = mergeFile;
        this.title = title;
        this.session = session;
        this.ancestorId = ancestorId;
        this.left = leftSource;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.right = rightSource;
        this.baseLabel = baseLabel;
        this.mergeLabel = mergeLabel;
        this.base = baseSource;
        this.resultTitle = resultTitle;
        this.description = description;
        this.leftArchive = leftArchive;
        this.rightArchive = rightArchive;
        // Indexing runs after the archives are stored; any entry outside the side's folder makes
        // the constructor throw IllegalArgumentException.
        this.leftScreenshots = indexScreenshots("leftscreenshots/", leftArchive);
        this.rightScreenshots = indexScreenshots("rightscreenshots/", rightArchive);
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.attributes = attributes;
        this.mergeName = mergeName;
        this.leftId = leftId;
        this.rightId = rightId;
        this.mergeId = mergeId;
        this.options = options;
        this.commitMessage = commitMessage;
        this.includeLeft = includeLeft;
        this.includeRight = includeRight;
        this.includeBase = includeBase;
        this.ignoreErrors = ignoreErrors;
        this.leftThumbnail = leftThumbnail;
        this.rightThumbnail = rightThumbnail;
    }

    /**
     * A fixed format version string for every instance; the schema version below is a separate
     * value.
     */
    public static String getFormatVersion() {
        return "2";
    }

    public static String getSchemaVersion() {
        return "1";
    }

    public String getTitle() {
        return this.title;
    }

    public File getFile() {
        return this.file;
    }

    public MergeContext getSession() {
        return this.session;
    }

    /**
     * Returns the same context object as getSession.
     */
    public MergeContext getMergeContext() {
        return this.session;
    }

    /**
     * The label of the left model, which is held as rightLabel (see PrfBuilder).
     */
    public String getLeftDescription() {
        return this.rightLabel;
    }

    /**
     * The file name of the target (left) model.
     */
    public String getTargetModelName() {
        // Takes the last path element of the id, for example "models/top.xml" gives "top.xml"; a
        // null id makes the File constructor throw NullPointerException.
        return new File(this.leftId).getName();
    }

    /**
     * The file name of the contributor (right) model.
     */
    public String getContributorModelName() {
        // Same rule as the target name, applied to rightId.
        return new File(this.rightId).getName();
    }

    public FileSource getLeft() {
        return this.left;
    }

    public FileSource getRight() {
        return this.right;
    }

    public FileSource getBase() {
        return this.base;
    }

    public GitMetadata getOptions() {
        return this.options;
    }

    public String getLeftTitle() {
        return this.leftTitle;
    }

    public String getRightTitle() {
        return this.rightTitle;
    }

    public Map getAttributes() {
        return this.attributes;
    }

    public String getMergeName() {
        return this.mergeName;
    }

    public String getLeftId() {
        return this.leftId;
    }

    public String getLeftLabel() {
        return this.leftLabel;
    }

    public String getRightLabel() {
        return this.rightLabel;
    }

    public String getRightId() {
        return this.rightId;
    }

    public String getBaseLabel() {
        return this.baseLabel;
    }

    public String getMergeLabel() {
        return this.mergeLabel;
    }

    public String getMergeId() {
        return this.mergeId;
    }

    public String getResultTitle() {
        return this.resultTitle;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCommitMessage() {
        return this.commitMessage;
    }

    public String getAncestorId() {
        return this.ancestorId;
    }

    public boolean isIncludeLeft() {
        return this.includeLeft;
    }

    public boolean isIncludeRight() {
        return this.includeRight;
    }

    public boolean isIncludeBase() {
        return this.includeBase;
    }

    public boolean isIgnoreErrors() {
        return this.ignoreErrors;
    }

    public byte[] getLeftThumbnail() {
        return this.leftThumbnail;
    }

    public byte[] getRightThumbnail() {
        return this.rightThumbnail;
    }

    public Map getLeftArchive() {
        return this.leftArchive;
    }

    public Map getRightArchive() {
        return this.rightArchive;
    }

    public ImageData getLeftScreenshot(String ref) {
        return this.lookupScreenshot(ref, this.leftScreenshots);
    }

    public ImageData getRightScreenshot(String ref) {
        return this.lookupScreenshot(ref, this.rightScreenshots);
    }

    /**
     * A null or empty reference gives null without any lookup, and a reference not in the map also
     * gives null.
     */
    private ImageData lookupScreenshot(String ref, Map screenshots) {
        return ref != null && !ref.isEmpty() ? (ImageData)screenshots.get(ref) : null;
    }

    /**
     * Builds a reference-to-image map from one archive; a null or empty archive gives an empty
     * map.
     */
    private static Map indexScreenshots(String prefix, Map archive) {
        Map<String, ImageData> screenshots = new HashMap();
        if (archive != null && !archive.isEmpty()) {
            Map<String, byte[]> contentsByPath = new HashMap();
            Iterator entries = archive.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry)entries.next();
                String path = (String)entry.getKey();
                // Every key must be a non-null path that starts with prefix, so a single entry
                // elsewhere rejects the whole archive.
                if (path == null || !path.startsWith(prefix)) {
                    throw new IllegalArgumentException("Screenshot archive path must start with " + prefix + ": " + path);
                }

                // Strips the prefix, so "leftscreenshots/a/b.png" is stored under "a/b.png".
                contentsByPath.put(path.substring(prefix.length()), (byte[])entry.getValue());
            }

            // ScreenshotIndex decides the reference for each stripped path; each value it returns
            // carries both that reference and the archive path used to fetch the bytes.
            Iterator resolved = ScreenshotIndex.resolve(contentsByPath.keySet()).entrySet().iterator();

            while(resolved.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry)resolved.next();
                ScreenshotPath refPath = (ScreenshotPath)entry.getValue();
                // Images are keyed by reference, not by path, and that reference is the form
                // getLeftScreenshot and getRightScreenshot expect.
                screenshots.put(refPath.reference, ImageData.create(refPath.archivePath, (byte[])contentsByPath.get(refPath.archivePath)));
            }

            return screenshots;
        } else {
            return screenshots;
        }
    }

    /**
     * True when whole models were reviewed: no subsystem paths, which are held as leftLabel,
     * baseLabel and resultTitle (see PrfBuilder).
     */
    @Override
    public boolean isDetailed() {
        // Null and empty labels count alike, so three empty strings also yield true.
        return isEmpty(this.leftLabel) && isEmpty(this.baseLabel) && isEmpty(this.resultTitle);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public boolean isRightLabelVisible() {
        // Depends only on whether a right source exists, whatever rightLabel holds.
        return this.right != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAncestorId(String ancestorId) {
        this.ancestorId = ancestorId;
    }
}
