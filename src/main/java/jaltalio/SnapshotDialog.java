/*
 * Modal dialog where the user picks which model screenshots and which changed items go into a
 * snapshot image, then renders that image. The public constructors turn byte arrays or files into
 * input streams. The private constructor decodes them, picks the screenshot mode from which
 * streams exist, and builds the layout. The mode field is shared: the radio buttons set it,
 * refreshScreenshots draws from it, and exportScreenshots writes files according to it, so an
 * export always follows the last selection. takeSnapshot exports the shown screenshots, renders a
 * SnapshotPanel from them and the checked list items, copies the image to the clipboard and hands
 * it to the thumbnail.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.TempFiles;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Dialog for composing a snapshot image of a comparison, showing the model
 * screenshots and the selectable change lists of both sides.
 */
public class SnapshotDialog extends JDialog {

	private static final Logger logger = LoggerFactory.getLogger(SnapshotDialog.class);
	
    /**
     * Layout width of the rendered snapshot panel; the constructor also passes it to
     * UiUtils.limitWidth after packing.
     */
    public static int snapshotWidth = 770;
    /**
     * Height cap applied by shrinkHeightTo once the dialog has been packed.
     */
    public static int maxHeight = 577;
    /**
     * Used as the minimum dialog width, and also as the base width from which refreshScreenshots
     * computes each screenshot's minimum width, whatever the dialog's current size.
     */
    public static int minWidth = 600;
    public static int minHeight = 400;

    
    /**
     * Left thumbnail model screenshot
     */
    private ScreenshotView leftScreenshot;
    
    /**
     * Right thumbnail model screenshot
     */
    private ScreenshotView rightScreenshot;
    
    /**
     * Model-file screenshots exported as image files
     */
    private File leftExportFile = null, rightExportFile = null;
    /**
     * Target subsystem changes
     */
    private ChangeCheckList targetList;
    
    /**
     * Contributor subsystem changes
     */
    private ChangeCheckList contributorList;
    
    /**
     * Current JFrame
     */
    private JFrame owner;
    
    /**
     * Supplies the left and right path text shown above each screenshot, and is passed on to
     * SnapshotPanel when rendering.
     */
    private ReviewSource pathFormatter;
    
    /**
     * Root-level comparison data
     */
    private DiffItem comparison;
    
    /**
     * Current mode for displaying/exporting the left, right or both screenshots
     */
    private ScreenshotMode mode;

    /**
     * Rendered snapshot image
     */
    private BufferedImage exportedImage;
    
    /**
     * Rendered snapshot image file
     */
    private File exportedFile;
    
    /**
     * Receives the rendered image and its temp file after each successful takeSnapshot.
     */
    private SnapshotThumbnail thumbnail;

    
    /**
     * Constructs a snapshot dialog for the given comparison and screenshot data.
     * @param frame The JFrame that owns this dialog
     * @param pathFormatter Source of the displayed model paths
     * @param comparison Root-level comparison
     * @param leftScreenshot Left screenshot image data, or null
     * @param rightScreenshot Right screenshot image data, or null
     */
    public SnapshotDialog(final JFrame frame, ReviewSource pathFormatter,
            final DiffItem comparison, final byte[] leftScreenshot, final byte[] rightScreenshot) {
        // A null array stays a null stream, so the private constructor treats that side as absent
        // when it picks the mode.
        this(frame, pathFormatter, comparison,
        		leftScreenshot == null ? null : new ByteArrayInputStream(leftScreenshot),
        		rightScreenshot == null ? null : new ByteArrayInputStream(rightScreenshot)
        );
    }

    public SnapshotDialog(final JFrame frame, ReviewSource pathFormatter,
    		final DiffItem comparison, File leftScreenshot, File rightScreenshot) throws FileNotFoundException {        
    	
    	// Both files are opened here, before the dialog is built, so a missing file raises
    	// FileNotFoundException to the caller; loadScreenshot later closes each stream.
    	this(frame, pathFormatter, comparison,
    			leftScreenshot == null ? null : new FileInputStream(leftScreenshot),
        		rightScreenshot == null ? null : new FileInputStream(rightScreenshot));
    }


	private SnapshotDialog(final JFrame frame, ReviewSource pathFormatter, 
    		final DiffItem comparison, InputStream left, InputStream right) {
        // The title comes from a static method because it must be ready before the superclass
        // constructor runs.
        super(frame, dialogTitle(), Dialog.ModalityType.APPLICATION_MODAL);

        this.owner = frame;
        this.pathFormatter = pathFormatter;
        this.comparison = comparison;

        DialogDecorator.decorate(this);
        this.setIconImages(IconLoader.getAppIcons());
        
        setLayout(new GridBagLayout());
        
        // The mode depends only on which streams exist: no left gives RIGHT, no right gives LEFT,
        // and both present gives BOTH. If both are null the mode is RIGHT.
        if (left == null) {
        	mode = ScreenshotMode.RIGHT;
        } else if (right == null) {
        	mode = ScreenshotMode.LEFT;
        } else {
        	mode = ScreenshotMode.BOTH;
        }
        		
        // Each side is decoded before layout, so a present stream that fails to decode still gets
        // its own column, showing the error label.
        layoutContent(
        		loadScreenshot(left, "left"),
        		loadScreenshot(right, "right")
        );
        
        // The order matters: set the minimum size, pack to the preferred size, cap the width and
        // then the height, and center last so centering uses the final size.
        setMinimumSize(new Dimension(minWidth, minHeight));
        pack();
        UiUtils.limitWidth(this, snapshotWidth);
        shrinkHeightTo(maxHeight);
        UiUtils.centerOnOwner(this);
        
        addComponentListener(new DialogResizeListener(this));
    }

    /**
     * Returns null when the stream is null, when reading throws, or when ImageIO.read finds no
     * reader for the data. The stream is closed in every case where it is non-null.
     */
    private BufferedImage loadScreenshot(InputStream in, String side) {
    	BufferedImage screenshot = null;
    	if (in != null) {
	    	try {
    	    	screenshot = ImageIO.read(in);
	    	} catch (IOException e) {
	    		logger.error("Error loading " + side + " model screenshot", e);
	    	} finally {
	    		try {
	    			in.close();
				} catch (IOException e2) {
					logger.error("Error closing InputStream for " + side + " model screenshot", e2);
				}
	    	}
    	}
    	return screenshot;
    }

    private static String dialogTitle() {
        // When the license fallback is active, a second translated phrase is appended to the
        // normal title.
        if (LicenseManager.getInstance().isFallbackActive()) {
            return LocalizedMessages.translateGlobal(MessageKey.title_dlg_snapshot)
                + " " + LocalizedMessages.translateGlobal(MessageKey.complimentary_feature_oct2025);
        }
        return LocalizedMessages.translateGlobal(MessageKey.title_dlg_snapshot) ;
    }

    /**
     * Fills three GridBag rows: row 0 holds the optional screenshot selector, row 1 the split pane
     * of screenshots over change lists, and row 2 the copy button and thumbnail.
     */
    private void layoutContent(
    		BufferedImage leftScreenshot, BufferedImage rightScreenshot
    ) {

        GridBagConstraints gbc = new GridBagConstraints();
        
        // Use a working panel so we can repaint screenshots as needed
        JPanel imgPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        imgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        // Populate imgPanel
        refreshScreenshots(imgPanel, leftScreenshot, rightScreenshot, mode);

        JPanel listPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        listPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 5, 8));

        // targetList holds the left-side items and contributorList the right-side items, both
        // filled by refreshLists.
        targetList = new ChangeCheckList(
                TreeFlavor.Target, new CheckBoxListRenderer(TreeFlavor.Target));
                
        contributorList = new ChangeCheckList(
                TreeFlavor.Contributor, new CheckBoxListRenderer(TreeFlavor.Contributor));

        listPanel.add(
                createListPanel(
                		LocalizedMessages.translateGlobal(MessageKey.left_colon),
                        targetList));
        listPanel.add(
                createListPanel(
                		LocalizedMessages.translateGlobal(MessageKey.right_colon),
                        contributorList));

        // Put the panels into a JSplitPane (vertical)
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, imgPanel, listPanel);
        // Gives three quarters of any extra height to the screenshot area and the rest to the
        // lists.
        splitPane.setResizeWeight(0.75);
        splitPane.setDividerSize(20);
        splitPane.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_sash_tooltip));

        // The left/both/right selector appears only when both streams were supplied, since
        // otherwise only one side can be shown.
        if (mode.equals(ScreenshotMode.BOTH)) {
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 5));
            JRadioButton leftButton = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.left));
            // Both is preselected to match the initial BOTH mode.
            JRadioButton bothButton = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.both), true);
            JRadioButton rightButton = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.right));

            ButtonGroup group = new ButtonGroup();
            group.add(leftButton);
            group.add(bothButton);
            group.add(rightButton);
            topPanel.add(leftButton);
            topPanel.add(bothButton);
            topPanel.add(rightButton);
            topPanel.setBorder(
            		BorderFactory.createTitledBorder(LocalizedMessages.translateGlobal(
            				MessageKey.snapshot_dlg_select_screenshot)));
            // Each button's action command is its enum name, so fromCommand maps it back. The
            // panel is then rebuilt from the images decoded at construction, without reading the
            // streams again.
            ActionListener listener = (e -> {
                mode = ScreenshotMode.fromCommand(e.getActionCommand());
                refreshScreenshots(imgPanel, leftScreenshot, rightScreenshot, mode);
            });
            leftButton.setActionCommand(ScreenshotMode.LEFT.name());
            rightButton.setActionCommand(ScreenshotMode.RIGHT.name());
            bothButton.setActionCommand(ScreenshotMode.BOTH.name());
            leftButton.addActionListener(listener);
            rightButton.addActionListener(listener);
            bothButton.addActionListener(listener);

            // Situate the top panel in the GridBag
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = new Insets(0, 8, 5, 8);
            // The selector goes into row 0, above the split pane.
            add(topPanel, gbc);
        }
        
        // Situate the split pane in the GridBag
        gbc = new GridBagConstraints();        
        gbc.gridx = 0;
        // Row 1 has weight in both directions, so the split pane takes up all resizing.
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        
        add(splitPane, gbc);

        // Clipboard copy button
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        GridBagConstraints b_gbc = new GridBagConstraints();
        b_gbc.fill = GridBagConstraints.NONE;
        
        JButton copyButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_copy_to_clipboard));
        b_gbc.gridx = 0;
        b_gbc.gridy = 0;
        b_gbc.anchor = GridBagConstraints.SOUTHWEST;
        b_gbc.weightx = 0;
        b_gbc.weighty = 1;
        bottomPanel.add(copyButton, b_gbc);

        JPanel tbPanel = new JPanel();
        tbPanel.setLayout(new GridBagLayout());
        tbPanel.setOpaque(false);
        GridBagConstraints tb_gbc = new GridBagConstraints();
        tb_gbc.fill = GridBagConstraints.NONE;
        
        JLabel label = new JLabel(LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_drag_thumbnail_lbl));
        tb_gbc.insets = new Insets(0, 5, 0, 5);
        tb_gbc.gridx = 0;
        tb_gbc.gridy = 0;
        tb_gbc.anchor = GridBagConstraints.SOUTH;
        tb_gbc.weightx = 0;
        tb_gbc.weighty = 1;
        tbPanel.add(label, tb_gbc);
        
        // The thumbnail is created here so that takeSnapshot can later fill it.
        thumbnail = new SnapshotThumbnail(this, 40, 40);
        tb_gbc.insets = new Insets(0, 5, 0, 0);
        tb_gbc.gridx = 1;
        tb_gbc.gridy = 0;
        tb_gbc.anchor = GridBagConstraints.SOUTH;
        tb_gbc.weightx = 0;
        tb_gbc.weighty = 1;
        tbPanel.add(thumbnail, tb_gbc);

        b_gbc.gridx = 1;
        b_gbc.gridy = 0;
        b_gbc.anchor = GridBagConstraints.SOUTHEAST;
        // Weight 1 here, against weight 0 for the copy button, pushes the label and thumbnail to
        // the right edge while the button stays at the left.
        b_gbc.weightx = 1;
        b_gbc.weighty = 1;
        bottomPanel.add(tbPanel, b_gbc);

        UiUtils.setStandardButtonWidth(copyButton);
        // The copy button's listener is given this dialog.
        copyButton.addActionListener(new CopySnapshotListener(this));

        // Situate the bottom panel in the GridBag
        gbc = new GridBagConstraints();        
        // weighty 0 keeps the bottom row at its natural height when the dialog grows.
        gbc.gridy = 2;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 10, 10, 10);
        add(bottomPanel, gbc);

        // Must run after both lists are constructed, since it calls setItems on each.
        refreshLists();
    }

    /**
     * Clears the imgPanel and refills it with screenshots, populated based on the screenshots and mode arguments.
     * 
     * @param imgPanel panel to refill
     * @param leftScreenshot left screenshot, or null if it could not be loaded
     * @param rightScreenshot right screenshot, or null if it could not be loaded
     * @param mode which screenshots to show
     */
    private void refreshScreenshots (JPanel imgPanel, BufferedImage leftScreenshot, BufferedImage rightScreenshot, ScreenshotMode mode) {
    	BufferedImage img;
        imgPanel.removeAll();

        // The width comes from minWidth, not the current dialog width. With the 10-pixel side
        // insets set in layoutContent, targetPxWidth is 600 - 20 = 580. In BOTH mode each image
        // gets (580 - 10) / 2 = 285, where the 10 is the grid gap; a single image gets 580.
        int width = minWidth;
        
        Insets insets = imgPanel.getInsets();        
        int targetPxWidth = width - insets.left - insets.right;
        
        // How big to set each image
        int scaledPxWidth = mode.equals(ScreenshotMode.BOTH) ? (targetPxWidth - 10) / 2 : targetPxWidth;
        
        if (mode.equals(ScreenshotMode.LEFT) || mode.equals(ScreenshotMode.BOTH)) {
        	JPanel leftSide = new JPanel(new BorderLayout(0, 5));
    		JTextArea txt = new JTextArea(LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_path_lbl) + pathFormatter.formatLeftPath(comparison));
    		txt.setLineWrap(true);
    		txt.setWrapStyleWord(true);
    		txt.setEditable(false);
    		// "First" and "Center" are the BorderLayout PAGE_START and CENTER constraint strings.
    		leftSide.add(txt, "First");
        	
        	if (leftScreenshot != null) {
        		img = leftScreenshot;
        		// The field is replaced with a view of the image now shown, and exportScreenshots
        		// reads its image from that view.
        		this.leftScreenshot = new ScreenshotView(img);
        		this.leftScreenshot.setMinimumSize(new Dimension(scaledPxWidth, 80));
        		leftSide.add(this.leftScreenshot, "Center");
        	} else {
        		// Shown when decoding failed, so the column keeps its path text without an image.
        		JLabel error = new JLabel(LocalizedMessages.translateGlobal(
        				MessageKey.snapshot_dlg_error_loading_screenshot), JLabel.CENTER
        				);
        		leftSide.add(error, "Center");
        	}
        	imgPanel.add(leftSide);
        }
        if (mode.equals(ScreenshotMode.RIGHT) || mode.equals(ScreenshotMode.BOTH)){
        	JPanel rightSide = new JPanel(new BorderLayout(0, 5));
        	String pathStr = pathFormatter.formatRightPath(comparison);
    		JTextArea txt = new JTextArea(LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_path_lbl) + pathStr);
    		txt.setLineWrap(true);
    		txt.setWrapStyleWord(true);
    		txt.setEditable(false);
    		rightSide.add(txt, "First");
        	
        	if (rightScreenshot != null) {
        		img = rightScreenshot;
        		this.rightScreenshot = new ScreenshotView(img);
        		this.rightScreenshot.setMinimumSize(new Dimension(scaledPxWidth, 80));
        		rightSide.add(this.rightScreenshot, "Center");
        	} else {
        		JLabel error = new JLabel(LocalizedMessages.translateGlobal(
        				MessageKey.snapshot_dlg_error_loading_screenshot), JLabel.CENTER
        				);
        		rightSide.add(error, "Center");
        	}
        	imgPanel.add(rightSide);
        }
        
        // Resets the column count to the number of sides added, one or two, so a single screenshot
        // takes the full width.
        imgPanel.setLayout(new GridLayout(1, imgPanel.getComponentCount(), 10, 0));
        // Needed because components were swapped after the panel may already be displayed.
        imgPanel.revalidate();
        imgPanel.repaint();
    }

    /**
     * Wraps a change list in a titled, scrollable panel whose two buttons check or uncheck all of
     * its items.
     */
    private JPanel createListPanel(String title, ChangeCheckList list) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));

        JScrollPane scrollPane = new JScrollPane(list);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton selectAllButton = new JButton(LocalizedMessages.translateGlobal(
                ComponentMessageKey.select_all));
        
        JButton clearAllButton = new JButton(LocalizedMessages.translateGlobal(
		        ComponentMessageKey.clear_all));

        selectAllButton.addActionListener(e -> list.setAllSelected(true));

        clearAllButton.addActionListener(e -> list.setAllSelected(false));

        buttonPanel.add(selectAllButton);
        buttonPanel.add(clearAllButton);

        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

	/**
	 * Sorts only the direct children of the comparison into the two lists, and one item can land
	 * in both. Moved or added items go left, and a moved item whose right change is CHANGED also
	 * goes right. Modified or deleted items go right, and a modified item whose left change is
	 * CHANGED also goes left. Any other item that is not UNCHANGED goes left if it is a changed
	 * attribute and right otherwise. Unchanged items appear in neither list.
	 */
	public void refreshLists () {
		List<DiffItem> left = new LinkedList<>();
		List<DiffItem> right = new LinkedList<>();

		for (DiffItem root : comparison.getChildren()) {
			ChangeSet chgSet = root.getChangeSet();
			// Moved and added are tested first, so an item matching both groups is handled by this
			// branch.
			if (DiffUtil.isMovedItem(chgSet) || DiffUtil.isAddedItem(chgSet)) {
				left.add(root);
				if (DiffUtil.isMovedItem(chgSet) && ChangeKind.CHANGED.equals(chgSet.getRightChange())) {
					right.add(root);
				}
			} else if (DiffUtil.isModifiedItem(chgSet) || DiffUtil.isDeletedItem(chgSet)) {
				right.add(root);
				if (DiffUtil.isModifiedItem(chgSet) && ChangeKind.CHANGED.equals(chgSet.getLeftChange())) {
					left.add(root);
				}
			} else if (chgSet.getChangeType() != ChangeKind2.UNCHANGED) {
				if (DiffUtil.isChangedAttribute(chgSet)) {
					left.add(root);
				} else {
					right.add(root);
				}
			}
		}

		targetList.setItems(left);
		contributorList.setItems(right);
	}

    /**
     * If the current height exceeds the specified maximum height, adjusts the height of 
     * the dialog to the maximum.
     * 
     * @param maxHeight maximum dialog height
     */
    private void shrinkHeightTo(int maxHeight) {
    	// Returns early unless the packed height exceeds the cap. pack resets the dialog to its
    	// preferred size, so the capped size is set again afterwards, keeping the width captured
    	// before.
    	Dimension d = this.getSize();
    	if (d.height <= maxHeight) {
    		return;
    	} else {
        	int width = d.width;
            this.setSize(width, maxHeight);
            this.validate();
            this.pack();
            this.setSize(new Dimension(width, maxHeight));
    	}
    }

    /**
     * Creates and exports a snapshot to the system clipboard, and 
     * associates it with a temporary file in the local filesystem. 
     * @throws ConfigException if the screenshots or the snapshot cannot be exported
     */
    private void renderSnapshot() throws ConfigException {
    	// The screenshot files are needed to build the snapshot panel.
    	exportScreenshots();
    	// Create the model panel
    	SnapshotPanel modelPanel = new SnapshotPanel(
    			comparison,
    			pathFormatter,
    			this.leftExportFile,
    			this.rightExportFile,
    			targetList.getSelectedItems(),
    			contributorList.getSelectedItems()
    			);
    	// addNotify makes the detached panel displayable, so its preferred size and layout can be
    	// computed without showing it in a window.
    	JPanel snapshotContainer = modelPanel.root;
    	snapshotContainer.addNotify();

        // The width is fixed at snapshotWidth, and the height is whatever the panel prefers for
        // its content.
        final int width = snapshotWidth;
        final int height = snapshotContainer.getPreferredSize().height;

        snapshotContainer.setSize(width, height);
        // Lays out the children at the size just set, before rendering.
        snapshotContainer.validate();
        
        // Created before the try block, so a failure while creating the temp file propagates
        // unwrapped.
        final File file = TempFiles.createTempFile();
        
        // Export the rendered panel into an image file and copy to the clipboard
        try {
            final int dpi = 192;
            final double pixelScale = 2.0;
            	
            // renderPanelImage writes the image to the temp file and returns it. exportedFile is
            // assigned only after both rendering and the clipboard copy have returned.
            exportedImage = PanelImageUtils.renderPanelImage(snapshotContainer, pixelScale, dpi, file);
            PanelImageUtils.copyImageToClipboard(exportedImage);
            exportedFile = file;
        } catch (Exception ex) {
        	// Any rendering or clipboard failure becomes a ConfigException, which takeSnapshot
        	// reports.
        	throw new ConfigException("Error saving snapshot component to image", ex);
        }
    }

    private void exportScreenshots() throws ConfigException {
    	try {
			// Each call creates a new temp directory for the two PNG files.
			File dir = ReportEnvironment.createTempDirectory("snapshot-screenshots");
    		
    		// Reset first, so a side not in the current mode reaches SnapshotPanel as null rather
    		// than as a file from an earlier export.
    		leftExportFile = rightExportFile = null;
        	if (mode.equals(ScreenshotMode.LEFT) || mode.equals(ScreenshotMode.BOTH)) {
        		BufferedImage img = leftScreenshot.getImage();
        		leftExportFile = new File(dir, "exported_left.png");
                ImageIO.write(img, "png", leftExportFile);
        	}
        	if (mode.equals(ScreenshotMode.RIGHT) || mode.equals(ScreenshotMode.BOTH)) {
        		BufferedImage img = rightScreenshot.getImage();
        		rightExportFile = new File(dir, "exported_right.png");
                ImageIO.write(img, "png", rightExportFile);
        	}
    	} catch (Exception e) {
    		// Any exception from getImage or ImageIO.write is rethrown as a ConfigException with
    		// its cause attached.
    		throw new ConfigException("Error exporting final screenshots for snapshot", e);
    	}
	}

	public void takeSnapshot () {
		try {
            // The usage report is sent before rendering, so it is sent even when rendering later
            // fails.
            UsageReporter.sendReport(ReportType.SNAP);

            renderSnapshot();
            // Runs only after renderSnapshot succeeds, so a failed attempt leaves the thumbnail
            // unchanged.
            thumbnail.setImageWithFile(this.exportedImage, this.exportedFile);
        } catch (ConfigException ca) {
            logger.error("Snapshot error cause message: " + ca.getMessage());
            String causeMsg = null;
            // The cause's message, possibly null, becomes the detail text of the error dialog; the
            // log records only the wrapper's message.
            if (ca.getCause() != null) {
                causeMsg = ca.getCause().getMessage();
            }

            ErrorDialogs.showError(
                    LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_message),
                    LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_title), causeMsg);
        }
	}
}
