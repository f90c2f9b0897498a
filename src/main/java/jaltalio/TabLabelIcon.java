/*
 * Draws a tag as a left-pointing arrow label: a filled five-point path, a black outline only for
 * white tags, and the tag name centered in the body and cut with "..." when it is too wide. All
 * geometry, the font and the colors are derived from width and height in layout(), which the
 * constructors and truncateWidth rerun, so paintIcon only reads cached values. The constructors
 * take the width from measured text, which fittedWidth caps at 70 and preferredWidth raises to at
 * least 70.
 */
package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Icon that draws a tag as an arrow-shaped label filled with the tag's color
 * and showing the tag's name.
 */
public class TabLabelIcon implements Icon {
    private final Tag tab;
    private final int height;

    private int width;
    private int inset;
    private int verticalInset;
    private int arrowWidth;
    private Path2D bodyPath;
    private Path2D outlinePath;

    private int textTop;
    private int textHeight;
    private Font font;

    private Color fillColor;
    private Color textColor;

    /**
     * Uses a fixed height of 16 and a width from fittedWidth, which is at most 70 pixels.
     */
    public TabLabelIcon(final Tag tab) {
        this(tab, fittedWidth(tab.getName()), 16);
        inset = 3;
    }

    public TabLabelIcon(final Tag tab, final int width, final int height) {
        this.tab = tab;
        this.width = width;
        this.height = height;
        layout();
    }

    public TabLabelIcon(final Tag tab, final int height) {
        this(tab, preferredWidth(tab.getName(), height), height);
    }

    /**
     * Only shrinks: a width of 90 truncated to 60 becomes 60, while truncating to 120 leaves 90.
     * layout reruns in either case so the paths follow the width.
     */
    public void truncateWidth(final int width) {
        if (this.width > width)
            this.width = width;
        layout();
    }

    /**
     * For height 16 the font size is 12, insetFor gives 1 and gapFor gives 5, so 1*6+5=11 is added
     * to the text width, and the result is never below 70.
     */
    private static int preferredWidth(final String text, final int height) {
        final Font font = createFont(textSizeFor(height));
        final int fontAdjustment = insetFor(height) * 6 + gapFor(height);
        int preferredWidth = new JLabel().getFontMetrics(font).stringWidth(text) + fontAdjustment;
        preferredWidth = Math.max(preferredWidth, 70);
        return preferredWidth;
    }

    /**
     * At height 16 this is the text width plus 18 plus a gap of 5, capped at 70.
     */
    private static int fittedWidth(final String text) {
        final Font font = createFont(textSizeFor(16));
        int width = new JLabel().getFontMetrics(font).stringWidth(text) + 18;
        width += gapFor(16);
        width = Math.min(width, 70);
        return width;
    }

    private static Font createFont(final int size) {
        return Labels.getBaseFont().deriveFont(Font.PLAIN, size);
    }

    /**
     * Sets the arrow's width; height 16 gives 5.
     */
    private static int gapFor(final int height) {
        return height / 3;
    }

    /**
     * Height 16 gives 1, because integer division truncates.
     */
    private static int insetFor(final int height) {
        return (height) / 10;
    }

    /**
     * Sets the font size and also the top of the text area; height 16 gives 12.
     */
    private static int textSizeFor(final int height) {
        return height / 2 + 4;
    }

    /**
     * Must rerun whenever width or height changes, because the paths capture those values when
     * they are built.
     */
    private void layout() {
        inset = insetFor(height);
        verticalInset = (height) / 10;
        arrowWidth = gapFor(height);
        bodyPath = createBodyPath();
        outlinePath = createOutlinePath();
        textTop = textSizeFor(height);
        textHeight = height - textTop;
        font = createFont(textTop);
        fillColor = tab.getColor().toColor();
        textColor = AuditUtils.contrastColor(fillColor);
    }

    /**
     * Starts at the arrow tip (inset, mid-height), then traces a rectangle from inset+arrowWidth
     * to width-inset, between the vertical insets. For width 70 and height 16 the tip is at (1,8)
     * and the body spans x 6 to 69 and y 1 to 15.
     */
    private Path2D createBodyPath() {
        final Path2D.Float path = new Path2D.Float();
        path.moveTo(inset, height / 2);
        path.lineTo(inset + arrowWidth, verticalInset);
        path.lineTo(width - inset, verticalInset);
        path.lineTo(width - inset, height - verticalInset);
        path.lineTo(inset + arrowWidth, height - verticalInset);
        path.closePath();
        return path;
    }

    /**
     * The same shape is pushed out by half a pixel on each side, so the 0.5-wide stroke sits just
     * outside the filled body.
     */
    private Path2D createOutlinePath() {
        final float w = 0.5f;
        final Path2D.Float path = new Path2D.Float();
        path.moveTo(inset - w, height / 2);
        path.lineTo(inset + arrowWidth - w, verticalInset - w);
        path.lineTo(width - inset + w, verticalInset - w);
        path.lineTo(width - inset + w, height - verticalInset + w);
        path.lineTo(inset + arrowWidth - w, height - verticalInset + w);
        path.closePath();
        return path;
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // Drawing on a copy keeps the color, stroke and hint changes from leaking into the
        // caller's Graphics.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(fillColor);
        g2.fill(bodyPath);

        g2.setStroke(new BasicStroke(0.5f));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (LegendColor.white.equals(tab.getColor())) {
            g2.setColor(Color.black);
            g2.draw(outlinePath);
        }

        String text = tab.getName();
        g2.setFont(font);
        g2.setColor(textColor);
        final FontMetrics fm = g2.getFontMetrics();
        int textWidth = fm.stringWidth(text);
        // The text gets the width left after both insets and the arrow; for example 70 - 2*1 - 5 =
        // 63.
        final int textSpace = width - 2 * inset - arrowWidth;
        if (textWidth > textSpace) {
            final String ellipsis = "...";
            // Drops one trailing character at a time and measures it with the ellipsis appended,
            // until the text fits.
            while (textWidth > textSpace) {
                text = text.substring(0, text.length() - 1);
                textWidth = fm.stringWidth(text + ellipsis);
            }
            text = text + ellipsis;
            textWidth = fm.stringWidth(text);
        }
        // Centers the text across textSpace, to the right of the arrow; at height 16 the baseline
        // is 12 + 4/2 - 2 = 12.
        g2.drawString(text, inset + arrowWidth + (textSpace - textWidth) / 2, textTop + textHeight / 2 - 2);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
