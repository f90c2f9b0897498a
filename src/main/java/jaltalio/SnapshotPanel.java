/*
 * Builds a Swing panel for one difference item. It has a top row with the left and/or right
 * screenshot under its source text, then wrapping rows of colored tags for the left and right
 * difference lists. The constructor picks the side from which files are null, creates a temporary
 * snapshot directory and calls build. build loads colors and icons, with the icons copied into
 * that directory first, before laying out the panels. Each list is sorted in place, turned into
 * tags by addDifference and buildCells, and given a preferred height by computeHeight at the panel
 * width. The result is left in the public root field, and any failure during construction is
 * rethrown as ConfigException.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Creates a Swing component displaying source and screenshot side by side,
 * along with lists of differences.
 */
public class SnapshotPanel {
	// Injected
	private DiffItem diffItem;
	/**
	 * Supplies the caption text of each screenshot and the setting that hides the right label.
	 */
	private ReviewSource reviewSource;
	private File leftFile;
	private File rightFile;
	/**
	 * Items listed under the left label; build calls isEmpty on it, so it must not be null, and
	 * fillSide sorts it in place.
	 */
	private List leftItems;
	/**
	 * Same rules as leftItems; these items are sorted with the Contributor flavor instead of
	 * Target.
	 */
	private List rightItems;
	
	// Built
	private SnapshotSide side;
	/**
	 * The finished component, assigned by build during construction.
	 */
	public JPanel root;
	/**
	 * Per-instance temporary directory; loadIcons copies the icon files into it and loads them
	 * from there.
	 */
	private File snapshotDir;

	private	ImageIcon additionIcon;
	private ImageIcon deletionIcon;
	private ImageIcon deltaIcon;

	private static final Logger LOG = LoggerFactory.getLogger(SnapshotPanel.class);
	/**
	 * Fill color of the name cell of each changed entry in buildCells.
	 */
	private static Color backgroundColor = Color.decode("#DDE0E3");
	/**
	 * Horizontal gap in pixels between the two screenshot columns, subtracted once before the
	 * width is halved.
	 */
	private static int gap = 10;
	/**
	 * Each tag fill color is its matching text color blended toward white by loadColors.
	 */
	private Color addedColor;
	private Color addedTextColor;
	private Color deletedColor;
	private Color deletedTextColor;
	private Color changedColor;
	private Color changedTextColor;

	public SnapshotPanel(DiffItem diffItem, ReviewSource reviewSource, 
			File leftFile, File rightFile,
			List leftItems, 
			List rightItems) throws ConfigException {
		super();
		this.diffItem = diffItem;
		this.reviewSource = reviewSource;
		this.leftFile = leftFile;
		this.rightFile = rightFile;
		this.leftItems = leftItems;
		this.rightItems = rightItems;

		// side will be defined based on input files
		if (leftFile==null) {
			// A null left file means a right-only view; BOTH is chosen only when both files are
			// non-null.
			side = SnapshotSide.RIGHT;
		} else if (rightFile==null){
			side = SnapshotSide.LEFT;
		} else {
			side = SnapshotSide.BOTH;
		}
		
		try {
			// Created before build because loadIcons writes the icon files into this directory.
			snapshotDir = ReportEnvironment.createTempDirectory("subsystemSnapshot");
			build();

		} catch (Exception e) {
			// Also catches runtime exceptions from build, such as the NullPointerException thrown
			// by addDifference, and rethrows them as ConfigException.
			throw new ConfigException("Error creating snapshot component", e);
		}
	}

	private void build() {
		// Colors and icons must be set before fillSide runs, since backgroundFor, foregroundFor
		// and iconFor return these fields.
		loadColors();
		loadIcons();

		// Build the top level root that we'll pass out
		//
		root = new JPanel();
		// Stacks the screenshot row and the two difference panels vertically.
		BoxLayout layout = new BoxLayout(root, BoxLayout.Y_AXIS);
		root.setLayout(layout);

		// Build the top level of screenshots
		//
		JPanel topPanel = new JPanel();
		topPanel.setBackground(Color.WHITE);
		topPanel.setBorder(BorderFactory.createEmptyBorder(10,10,5,10));

		// The column width is the dialog width less the panel insets
		// and a fixed extra margin.
		//
		int totalWidth = SnapshotDialog.snapshotWidth;
		Insets inset = topPanel.getInsets();
		totalWidth -= inset.left + inset.right;
		totalWidth -=16;
		
		if (side.equals(SnapshotSide.BOTH)) {
			
			// Two columns share the width less one gap: with totalWidth 764 and gap 10, each
			// column is (764 - 10) / 2 = 377.
			int columnWidth = (totalWidth-gap)/2;
			JPanel snapshotLeft = createLeftPanel(columnWidth);
			JPanel snapshotRight = createRightPanel(columnWidth);
			GridLayout topGrid = new GridLayout(1, 2, gap, 0);
			topPanel.setLayout(topGrid);
			topPanel.add(snapshotLeft);
			topPanel.add(snapshotRight);
			
		} else {
			int columnWidth = totalWidth;
			JPanel snapshot;
			if (side.equals(SnapshotSide.LEFT)) {
				snapshot = createLeftPanel(columnWidth);
			} else {
				snapshot = createRightPanel(columnWidth);
			}
			GridLayout topGrid = new GridLayout(1, 1, 0, 0);
			topPanel.setLayout(topGrid);
			topPanel.add(snapshot);

		}
		root.add(topPanel);

				
		
		// Show the differences ...
		//

		// Left Differences
		//
		if (!leftItems.isEmpty()) {
			// Built only for a non-empty list, so no empty row is added; the layout must be a
			// WrapLayout because computeHeight casts to it.
			JPanel leftDiffsPanel = new JPanel(new WrapLayout(0, 0, 8, 5, 20));
			
			String text = LocalizedMessages.translateGlobal(MessageKey.left_colon) + " ";
			addLabel(leftDiffsPanel, text);

			// Left items are sorted with the Target flavor, right items with Contributor.
			fillSide(leftDiffsPanel, leftItems, totalWidth, TreeFlavor.Target);
			root.add(leftDiffsPanel);
		}

		// Right Differences
		//
		if (!rightItems.isEmpty()) {
			JPanel rightDiffsPanel = new JPanel(new WrapLayout(0, 0, 8, 5, 20));
			
			// Unlike the left label, the right label can be hidden by the review source settings.
			if (reviewSource.getSettings().isRightLabelVisible()) {
				String text = LocalizedMessages.translateGlobal(MessageKey.right_colon) + " ";
				addLabel(rightDiffsPanel, text);
			}
				
			fillSide(rightDiffsPanel, rightItems, totalWidth, TreeFlavor.Contributor);
			root.add(rightDiffsPanel);
		}
	}

	private void loadColors() {
		ColorScheme cs = ColorScheme.getInstance();
		// A ratio of 0.9 moves the added and deleted fills 90% of the way to white, while changed
		// uses 0.8 and stays slightly darker.
		float blendProp = 0.9f;

		addedTextColor = cs.addedLabel.getColor();
		addedColor = blend(addedTextColor, blendProp);

		deletedTextColor = cs.deletedLabel.getColor();
		deletedColor = blend(deletedTextColor, blendProp);

		changedTextColor = cs.changedLabel.getColor();
		changedColor = blend(changedTextColor, 0.8f);

	}

	/**
	 * Blend the given {@code color} toward white over a range between 0.0 and 
	 * 1.0 inclusive, the latter returning white. 
	 * 
	 * @param color
	 * @param ratio The ratio on [0.0,1.0] to blend toward white
	 * @return Blended color
	 */
	public Color blend(Color color, float ratio) {
		
		if(color == null)
			return null;

		// Clamps the ratio, so 1.5 acts as 1.0 (white) and -0.2 as 0.0 (the original color).
		ratio = Math.max(0f, Math.min(1f, ratio));
		
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// Each channel moves toward 255 and is truncated: red 100 at ratio 0.9 gives 100 + 155 *
		// 0.9 = 239.5, cast to 239; alpha is not carried over, so the result is opaque.
		return new Color ( 
			(int) (red   + (255 - red)*ratio),
			(int) (green + (255 - green)*ratio),
			(int) (blue  + (255 - blue)*ratio)
		);
	}


	private void loadIcons() {
		// Copies the icon files into snapshotDir, where the three file names below then point.
		ReportResources.copyDeltaIcons(snapshotDir);

		File iconFile = new File(snapshotDir, "addition_16.png");
		additionIcon = new ImageIcon(iconFile.getAbsolutePath());

		iconFile = new File(snapshotDir, "deletion_16.png");
		deletionIcon = new ImageIcon(iconFile.getAbsolutePath());
		
		iconFile = new File(snapshotDir, "delta_16.png");
		deltaIcon = new ImageIcon(iconFile.getAbsolutePath());
	}

	private  JPanel createLeftPanel(int columnWidth) {
		// The caption comes from the review source for this diff item, while the image comes from
		// leftFile.
		String sourceText = reviewSource.getLeftText(diffItem);
		return createSidePanel(leftFile, sourceText, columnWidth);
	}

	private JPanel createRightPanel(int columnWidth) {
		String sourceText = reviewSource.getRightText(diffItem);
		return createSidePanel(rightFile, sourceText, columnWidth);
	}
	
	/**
	 * Create an appropriately styled label and add it to the give container
	 * component.  The add is issued with only one argument so this can be used
	 * on FlowLayouts and their derivatives.
	 * 
	 * @param container
	 * @param labelText
	 */
	private void addLabel(JPanel container, String labelText) {
		JLabel label = new JLabel(labelText);
		Labels.applyFont(label, Font.BOLD, 15f);
		label.setForeground(Color.GRAY);
		container.add(label);
	}

	/**
	 * Computes the preferred height of the wrapped {@code target} at the
	 * given width.
	 * 
	 * @param target
	 * @param panelWidth
	 * @return The preferred height including insets
	 */
	private static int computeHeight(JPanel target, int panelWidth) {
		// Throws ClassCastException if target does not use a WrapLayout.
		WrapLayout layout = (WrapLayout)(target.getLayout());
		
		int hgap = layout.getHgap();
		int vgap = layout.getVgap();
		int maxPerRow = layout.getMaxPerRow();
		int rowSpacing = layout.getRowSpacing();
		
		int rowWidth = 0;
		int rowHeight = 0;
		int preferredHeight = 0;
		int preferredWidth = 0;
		int numComps = 0;

		int nmembers = target.getComponentCount();

		for (int i = 0; i < nmembers; i++) {
			Component m = target.getComponents()[i];
			if (m.isVisible()) {
				Dimension d = m.getPreferredSize();
				int width = d.width;
				int height = d.height;
				
				// Wraps when the next component plus its hgap would pass panelWidth; for example,
				// with panelWidth 300 and hgap 8, widths 200 then 150 give 200 + 8 + 150 = 358 and
				// wrap. A lone component wider than the panel stays on its row because rowWidth is
				// 0.
				if ((rowWidth + width + (rowWidth > 0 ? hgap : 0)) > panelWidth  && rowWidth > 0) {
					// Closing a row adds its tallest component plus vgap.
					preferredHeight += rowHeight + vgap;
					preferredWidth = Math.max(preferredWidth, rowWidth);
					rowWidth = 0;
					rowHeight = 0;
					numComps++;
					
					// numComps counts the rows closed so far; after every maxPerRow-th row
					// rowSpacing is added, unless the wrap is at the last component. maxPerRow
					// must be non-zero once any wrap happens, or the modulo throws
					// ArithmeticException.
					if (numComps > 0 && numComps % maxPerRow == 0 && i < (nmembers - 1))
						preferredHeight += rowSpacing;
				}
				
				// The hgap is counted only between components, never before the first component of
				// a row.
				rowWidth += width + (rowWidth > 0 ? hgap : 0);
				rowHeight = Math.max(rowHeight, height);
			}
		}
		
		// Closes the last, partly filled row; no rowSpacing is added after it.
		if (rowWidth > 0) {
			preferredHeight += rowHeight + vgap;
			preferredWidth = Math.max(preferredWidth, rowWidth);
			numComps++;
			
			if (numComps > 0 && numComps % maxPerRow == 0 && nmembers > 0) {
				// no extra spacing after the last row
			}
		}
		
		Insets insets = target.getInsets();

		// When called from fillSide, these insets are the 5-pixel top and bottom of the border set
		// there, so the height covers the whole panel.
		preferredHeight += insets.top + insets.bottom;

		return preferredHeight;
	}


	/**
	 * Create a JPanel showing the label (text) above the image.
	 * 
	 * @param file
	 * @param label
	 * @param width
	 * @return The side panel
	 */
	private JPanel createSidePanel(File file, String label, int width) {
		// The BorderLayout leaves a 5-pixel vertical gap between caption and image.
		JPanel panel = new JPanel(new BorderLayout(0,5));
		panel.setBackground(Color.WHITE);
		
		JTextArea area =new JTextArea(label);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setBackground(panel.getBackground());
		area.setForeground(ThemeColors.textColor);
		area.setMargin(new Insets(2,0,2,0)); // Top, left, bottom, right	
		
		// The text area's preferred size is fixed to the column width and this measured height
		// plus 5 pixels.
		int height = TextMetrics.measureHeight(label, width, area.getFont());
		
		area.setPreferredSize(new Dimension(width, height+5));

		panel.add(area, BorderLayout.PAGE_START);
		// A missing screenshot shows a localized error label instead of an image; file itself must
		// not be null.
		if (file.exists()) {
			ImageIcon icon = new ImageIcon(file.getAbsolutePath());
			JLabel  imageLabel = new JLabel(icon);
			// The label's icon is replaced by the scaled copy, so the unscaled icon only supplies
			// the image to scale.
			Image scaledImage = scaleImage(icon.getImage(), width);
			imageLabel.setIcon(new ImageIcon(scaledImage));
			imageLabel.setBorder(new RoundedBorder(Color.LIGHT_GRAY, 1, 20, 20));
			panel.add(imageLabel, BorderLayout.CENTER);
		} else {
			String text = LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_error_loading_screenshot);
			panel.add(new JLabel(text, JLabel.CENTER), BorderLayout.CENTER);
		}
		return panel;
	}

	private Image scaleImage(Image original, int targetWidth) {
		int originalWidth = original.getWidth(null);
		int originalHeight = original.getHeight(null);
		
		// If the image is "small enough" for the column, then don't mess with it
		if (originalWidth <= targetWidth) 
			return original;
			
		// If we need to scale ...
		double scale = (double)targetWidth / originalWidth;
		// Keeps the aspect ratio: a 1200x900 image in a 377-pixel column scales by 377 / 1200,
		// giving 377x282.
		int scaledWidth = targetWidth;
		int scaledHeight = (int)(originalHeight * scale);

		BufferedImage buffered = new BufferedImage(
			scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB
		);
		
		Graphics2D g2d = buffered.createGraphics();
		// Bilinear interpolation smooths the downscaled screenshot.
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.drawImage(original, 0, 0, scaledWidth, scaledHeight, null);
		g2d.dispose();
		
		return buffered;
	}


	/**
	 * Fill the target panel with tags for the sorted difference items.
	 * 
	 * @param target
	 * @param update
	 * @param width
	 * @param flavor
	 */
	private void fillSide(JPanel target, List update, int width, TreeFlavor flavor) {
		// The border is set before computeHeight runs, because that method adds these insets to
		// the height.
		target.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		target.setBackground(Color.WHITE);
		
		// Sorts the caller's list in place, so the list must be modifiable.
		sortItems(update, flavor);
		for(DiffItem diffItem : (List<DiffItem>)update ) {
			addDifference(diffItem, target) ;
		}
		// Compute the preferred height by hand from the wrapped rows.
		//
		int targetHeight = computeHeight(target, width);
		// The preferred width is the full width passed in; only the height is computed.
		Dimension preferredSize = new Dimension(width, targetHeight);

		target.setPreferredSize(preferredSize);
	}


	/**
	 * Add the tag for one difference item and, for changes, its entry cells.
	 */
	private void addDifference(DiffItem diffItem, JPanel target) {
		
		ChangeSet changeSet = diffItem.getChangeSet();
		if (changeSet != null) {
			boolean conflicted = false;
			ChangeKind changeKind = null;
			
			// Create the tag
			//
			ChangeKind2 category = changeSet.getCategory();
			// A conflict is drawn as a change, with the conflicted flag passed to each of its
			// cells.
			if (category.equals(ChangeKind2.CONFLICT)) {
				conflicted = true;
				changeKind = ChangeKind.CHANGED;	
				
			} else if (category.equals(ChangeKind2.CHANGED)) {
				// Uses the primary kind unless it is UNCHANGED, and otherwise falls back to the
				// secondary kind.
				if (changeSet.getPrimaryKind() != ChangeKind.UNCHANGED) {
					changeKind = changeSet.getPrimaryKind();
				} else {
					changeKind = changeSet.getSecondaryKind();
				}
				
			} else {
				// Nothing to do
			}

			// These helpers return null for UNCHANGED, which gives a tag with no icon or colors.
			ImageIcon icon = iconFor(changeKind);
			Color background = backgroundFor(changeKind);
			Color foreground = foregroundFor(changeKind);

			TagRounding rounding;
			// A changed item's tag is rounded only on the left, because buildCells' entry cells
			// follow it and the last of them is rounded on the right.
			if (changeKind.equals(ChangeKind.CHANGED)) {
				rounding = TagRounding.ROUNDED_LEFT;
			} else {
				rounding = TagRounding.ROUNDED_BOTH;
			}

			// The tag is named after the primary element, or after the secondary one when there is
			// no primary.
			String cellContent = selectDetail(diffItem).getName();
			addCell(target, new RoundedTagComponent(icon, truncate(cellContent), background, foreground, rounding, conflicted));

			if (changeKind.equals(ChangeKind.CHANGED)) {

				// Add the cells for each changed entry
				List cells = buildCells(diffItem, conflicted);
				
				for (RoundedTagComponent cell : (List<RoundedTagComponent>) cells) {
					addCell(target, cell);
				}
			}
		} else {
			// A diff item with no change set is logged and rejected, and the constructor turns the
			// exception into ConfigException.
			String message = "Unexpected null difference: " + diffItem.toString();
			LOG.error(message);
			throw new NullPointerException(message);
		}
	}

	private void addCell(JPanel target, RoundedTagComponent cell) {
		target.add(cell);
		// An 8-pixel spacer follows any cell flagged as right-rounded, separating it from the next
		// tag.
		if (cell.roundedRight) {
			target.add(Box.createRigidArea(new Dimension(8,0)));
		}
	}

	/**
	 * Build any cells designed to visualize the difference
	 * 
	 * @see ChangeKind#CHANGED
	 * 
	 * @param diffItem
	 * @param isConflict
	 * @return The name and text cells of each entry
	 */
	private List buildCells(DiffItem diffItem, boolean isConflict) {
		// Produces three cells per entry, in order: name, source text, ancestor text.
		List cells = new LinkedList();
		
		List diffEntries = DiffEntryCollector.collectDiffEntries(diffItem);
		for (int i = 0; i < diffEntries.size(); i++) {
			DiffEntry entry = (DiffEntry) diffEntries.get(i);
			Color outlineColor = changedColor;
			
			Color background;
			TagRounding rounding = TagRounding.ROUNDED_NONE;

			// Name
			background = backgroundColor;
			// The name cell uses the shared backgroundColor, and all three cells get the changed
			// outline color.
			String finalText = truncate(entry.getName());
			RoundedTagComponent cell = new RoundedTagComponent(null, finalText, background, Color.BLACK, rounding, isConflict);
			cell.setOutlineColor(outlineColor);
			cells.add(cell);

			// Trim text to save space
			//
			String after  = nonNull(entry.getSourceText());
			// Null texts become a single space, so the prefix and length checks below never see
			// null.
			String before = nonNull(entry.getAncestorText());	
			
			// Optimize large left/right strings by trimming off prefix
			int startLength = Integer.max(commonPrefixLength(after, before) - 10, 0);
			// Skips the shared prefix but keeps its last 10 characters for context. A common
			// prefix of 50 gives startLength 40 and a leading ellipsis; a prefix of 10 or less
			// gives 0 and no ellipsis.
			String ellipsis = startLength > 0 ? "..." : "";

			String right;
			String left;
			// Prefix trimming applies only when both texts exceed 120 characters; otherwise each
			// text is only truncated.
			if (after.length() > 120 && before.length() > 120) {
				// The source text goes into the left cell and the ancestor text into the right
				// cell.
				left =  truncate(ellipsis + after.substring(startLength));
				right = truncate(ellipsis + before.substring(startLength)); 
			} else {
				left = truncate(after);
				right  = truncate(before);
			}

			RoundedTagComponent cellLeft = new RoundedTagComponent(null, left, Color.WHITE, Color.BLACK, TagRounding.ROUNDED_NONE, isConflict);
			cellLeft.setOutlineColor(outlineColor);
			cells.add(cellLeft);
			
			// Only the last entry's right cell is rounded on the right, which closes the group
			// opened by the left-rounded tag.
			rounding = (i < diffEntries.size()-1) ? TagRounding.ROUNDED_NONE : TagRounding.ROUNDED_RIGHT;
			RoundedTagComponent cellRight = new RoundedTagComponent(null, right, Color.WHITE, Color.BLACK, rounding, isConflict);
			cellRight.setOutlineColor(outlineColor);
			cells.add(cellRight);
		}
		
		return cells;
	}

	private String nonNull(String text) {
		// A single space rather than an empty string, so a cell still gets some text.
		return (text != null) ? text : " ";
	}

	private String truncate(String text) {
		// Text over 120 characters keeps its first 117 plus "...", exactly 120 in all; shorter
		// text is unchanged, and null throws NullPointerException.
		if (text.length() > 120) 
			return text.substring(0, Integer.max(1, 120-3)) + "...";
		else 
			return text;
	}

	private static int commonPrefixLength(String s1, String s2) {
		// Returns the index of the first differing character, or the shorter length when one
		// string starts the other: "abcx" and "abdy" give 2, and so do "ab" and "abc".
		int minLength = Math.min(s1.length(), s2.length());
		for (int i = 0; i < minLength; i++) {
			if (s1.charAt(i) != s2.charAt(i)) {
				return i;
			}
		}
		return minLength;
	}

	private Color foregroundFor(ChangeKind changeKind) {
		if (changeKind == null) {
			return null;
		}
		
		switch(changeKind) {
			case ADDED:
				return addedTextColor;
				
			case DELETED:
				return deletedTextColor;
				
			case CHANGED:
				return changedTextColor;
				
			case UNCHANGED: 
			// UNCHANGED and any other kind map to no color, as do null kinds above.
			default:
				return null;
		}
	}

	private Color backgroundFor(ChangeKind changeKind) {
		if (changeKind == null) {
			return null;
		}
		
		switch(changeKind) {
			case ADDED:
				return addedColor;
				
			case DELETED:
				return deletedColor;
				
			case CHANGED:
				return changedColor;
				
			case UNCHANGED: 
			default:
				return null;
		}
	}

	private ModelElement selectDetail(DiffItem diffItem) {
		ChangeSet changeSet = diffItem.getChangeSet();
		// Falls back to the secondary element when there is no primary; the change set must not be
		// null here.
		ModelElement detail = (changeSet.getPrimaryElement() != null) ? changeSet.getPrimaryElement() : changeSet.getSecondaryElement();
		return detail;
	}

	protected void sortItems(List leftItems, TreeFlavor flavor) {
		// Sorts in place with a ListRowComparator built for the given flavor.
		Collections.sort(leftItems, new ListRowComparator(flavor));
	}

	/**
	 * @param kind
	 * @return The icon for the given kind, or {@code null}
	 */
	protected ImageIcon iconFor(ChangeKind kind) {
		if (kind == null) {
			return null;
		}
		
		switch(kind) {
			case ADDED:
				return additionIcon;
				
			case DELETED:
				return deletionIcon;
				
			case CHANGED:
				return deltaIcon;
				
			case UNCHANGED: 
			default:
				return null;
		}
	}
}
