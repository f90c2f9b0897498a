package jaltalio;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers that render a Swing panel to a zoomed, watermarked, rounded PNG, plus image loading and
 * clipboard copy.
 */
public class PanelImageUtils {

    private static final Logger log = LoggerFactory.getLogger(PanelImageUtils.class);

    /**
     * This scales the panel's fonts, sizes and gaps in place, so the live panel stays zoomed after
     * the call. Calling it twice compounds the zoom.
     */
    public static BufferedImage renderPanelImage(JPanel panel, double zoom, int dpi, File file) throws IOException {
        // Store current size of the content pane
        Dimension size = panel.getPreferredSize();
        // The unzoomed preferred size is captured before scaling, and the height below comes from
        // it.
        if (size.width > 0 && size.height > 0) {
            // Apply zoom level to the component before laying it out further
            scaleComponent(panel, zoom);
            panel.doLayout();
            // Here the preferred size may have changed to reflect the zoom
            int zoomedWidth = (int) Math.max(panel.getPreferredSize().width, SnapshotDialog.snapshotWidth * zoom);
            int zoomedHeight = (int) (size.height * zoom);
            // Initialize a buffered image
            BufferedImage image = new BufferedImage(zoomedWidth, zoomedHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            // Turn on anti-aliasing
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            // The Graphics2D is scaled too, on top of the component scaling, so the painted
            // content is enlarged by zoom again inside the image.
            g2d.scale(zoom, zoom);
            // Paint the content pane to the image
            panel.printAll(g2d);
            g2d.dispose();
            // Process the image with watermark inset, and round corner cropping
            image = addWatermark(image);
            // Radius 16 gives a 32 by 32 corner arc.
            image = roundCorners(image, 16);
            savePng(image, dpi, file);
            return image;
        } else {
            throw new IllegalStateException("Content pane size must be greater than 0");
        }
    }

    public static BufferedImage roundCorners(BufferedImage sourceImage, int radius) {
        // A null input is returned unchanged, so callers still get null back.
        if (sourceImage == null) {
            log.error("Source image to round cannot be null. Returning original image.");
            return sourceImage;
        }
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        // Create a new image with same dimension, available for transparency
        BufferedImage roundedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = roundedImage.createGraphics();
        try {
            // Enable anti-aliasing to create smooth corners
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // Clear the background to transparent
            g2d.setComposite(AlphaComposite.Clear);
            g2d.fillRect(0, 0, width, height);
            // Set up the rounded rectangle path
            g2d.setComposite(AlphaComposite.SrcOver);
            // The width and height minus 1 keep the right and bottom edges inside the image
            // bounds.
            Shape clip = new RoundRectangle2D.Float(0, 0, width - 1, height - 1, radius * 2, radius * 2);
            g2d.clip(clip);
            // Draw the original image on top of the transparent background
            g2d.drawImage(sourceImage, 0, 0, null);
        } finally {
            g2d.dispose();
        }
        return roundedImage;
    }

    private static BufferedImage addWatermark(BufferedImage image) {
        // Load the watermark image
        File watermarkFile = IconLoader.resolveFile("ensoft_simdiff.png");
        BufferedImage watermark = loadImage(watermarkFile);
        // If the watermark cannot be loaded, the image goes on without it instead of failing.
        if (watermark != null) {
            // Compose the watermark on the image
            ImageBorderComposer composer = new ImageBorderComposer(image, watermark);
            image = composer.compose();
        }
        return image;
    }

    public static BufferedImage loadImage(File imageFile) {
        try {
            // ImageIO.read returns null when no reader handles the format. That result is logged
            // and passed through as null.
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) {
                log.error("Failed to load image: " + imageFile);
            }
            return image;
        } catch (IOException e) {
            log.error("Failed to load image: " + imageFile, e);
            return null;
        }
    }

    public static void copyImageToClipboard(BufferedImage image) {
        ImageTransferable transferable = new ImageTransferable(image);
        try {
            // Clipboard failures are logged and swallowed, so the caller never sees them.
            log.info("NOTE: ignore possible exception below while setting clipboard contents.");
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
        } catch (Exception e) {
            log.error("Error copying image to clipboard.", e);
        }
    }

    /**
     * Recursively applies zoom level to a component and all its children.
     */
    public static void scaleComponent(Component component, double scale) {
        // Non-Swing components and their children are skipped entirely, because recursion happens
        // only below this check.
        if (!(component instanceof JComponent)) {
            // Only Swing components have the needed properties (JLabel, JPanel, etc.)
            return;
        }
        JComponent jc = (JComponent) component;
        // 1. Scale the font, except for JLabel, JTextArea and JTextField
        if (!(jc instanceof JLabel) && !(jc instanceof JTextArea) && !(jc instanceof JTextField)) {
            Font font = jc.getFont();
            if (font != null) {
                jc.setFont(font.deriveFont((float) (font.getSize() * scale)));
            }
        }
        // 2. Scale the padding (if any): scale all sides
        Border border = jc.getBorder();
        // Only EmptyBorder padding is scaled, and other border types keep their insets. After
        // scaling, the border is a new EmptyBorder, so a second pass scales it again.
        if (border instanceof EmptyBorder) {
            Insets insets = border.getBorderInsets(jc);
            Border scaledBorder = BorderFactory.createEmptyBorder(
                (int) Math.round(insets.top * scale),
                (int) Math.round(insets.left * scale),
                (int) Math.round(insets.bottom * scale),
                (int) Math.round(insets.right * scale)
            );
            jc.setBorder(scaledBorder);
        }
        // 3. Scale preferred/maximum/minimum sizes if set
        if (!(jc instanceof Box.Filler) && jc.getPreferredSize() != null) {
            // Apply zoom
            Dimension s = jc.getPreferredSize();
            jc.setPreferredSize(new Dimension((int) Math.round(s.width * scale), (int) Math.round(s.height * scale)));
        }
        if (!(jc instanceof Box.Filler) && jc.getMaximumSize() != null) {
            // Apply zoom
            Dimension s = jc.getMaximumSize();
            // Make sure the height remains max vertical
            jc.setMaximumSize(new Dimension((int) Math.round(s.width * scale), s.height == Short.MAX_VALUE ? Short.MAX_VALUE : (int) Math.round(s.height * scale)));
        }
        if (!(jc instanceof Box.Filler) && jc.getMinimumSize() != null) {
            // Apply zoom
            Dimension s = jc.getMinimumSize();
            jc.setMinimumSize(new Dimension((int) Math.round(s.width * scale), (int) Math.round(s.height * scale)));
        }
        // 4. For JLabel, JTextArea, JTextField: set the maximum size to the current preferred size
        if (jc instanceof JLabel || jc instanceof JTextArea || jc instanceof JTextField) {
            Dimension p = jc.getPreferredSize();
            jc.setMaximumSize(new Dimension(p.width, p.height == Short.MAX_VALUE ? Short.MAX_VALUE : p.height));
        }
        // 5. For JTextArea: scale the columns and fit the preferred height to the wrapped text
        if (jc instanceof JTextArea) {
            JTextArea ta = (JTextArea) jc;

            // The text area width is capped at about 350 pixels times scale, measured in 'm'
            // widths.
            int originalWidthInPixel = 350; // Fixed text width in pixels
            int scaledColumns = (int) Math.round(ta.getColumns() * scale);
            ta.setColumns(scaledColumns);
            // The 'm' width comes from the current, unscaled font, since fonts of text areas are
            // not scaled above.
            int effectiveZoomedChars = (int) (originalWidthInPixel * scale / ta.getFontMetrics(ta.getFont()).charWidth('m'));
            // Limit the columns to the fixed text width
            ta.setColumns(Math.min(scaledColumns, effectiveZoomedChars));

            Dimension pref = ta.getPreferredSize();

            // Compute the minimum height to display its document while preserving its width
            int contentHeight = measureTextHeight(ta);
            // Update the preferred size while preserving its width
            ta.setPreferredSize(new Dimension(pref.width, contentHeight));
        }
        // 6. Handle Box.Filler components to ensure their sizes are scaled by the zoom value
        if (jc instanceof Box.Filler) {
            Box.Filler filler = (Box.Filler) jc;
            Dimension min = filler.getMinimumSize();
            Dimension pref = filler.getPreferredSize();
            Dimension max = filler.getMaximumSize();
            Dimension scaledMin = new Dimension((int) Math.round(min.width * scale), (int) Math.round(min.height * scale));
            Dimension scaledPref = new Dimension((int) Math.round(pref.width * scale), (int) Math.round(pref.height * scale));
            // Unbounded maximum sizes stay unbounded
            Dimension scaledMax = new Dimension(max.width == Short.MAX_VALUE ? Short.MAX_VALUE : (int) Math.round(max.width * scale),
                    max.height == Short.MAX_VALUE ? Short.MAX_VALUE : (int) Math.round(max.height * scale));
            // A filler's min, preferred and max sizes change together here, since step 3 skips
            // fillers.
            filler.changeShape(scaledMin, scaledPref, scaledMax);
        }
        // 7. Recursively scale all children
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] children = container.getComponents();
            for (Component child : children) {
                scaleComponent(child, scale);
            }
        }
        // 8. Handle layout-specific spacing
        if (component instanceof Container) {
            Container container = (Container) component;
            LayoutManager layout = container.getLayout();
            if (layout instanceof FlowLayout) {
                FlowLayout fl = (FlowLayout) layout;
                fl.setHgap((int) Math.round(fl.getHgap() * scale));
                fl.setVgap((int) Math.round(fl.getVgap() * scale));
            } 
            else if (layout instanceof BorderLayout) {
                BorderLayout bl = (BorderLayout) layout;
                bl.setHgap((int) Math.round(bl.getHgap() * scale));
                bl.setVgap((int) Math.round(bl.getVgap() * scale));
            }
            else if (layout instanceof BoxLayout) {
                // BoxLayout has no gaps to scale
            }
            else if (layout instanceof GridLayout) {
                GridLayout gl = (GridLayout) layout;
                gl.setHgap((int) Math.round(gl.getHgap() * scale));
                gl.setVgap((int) Math.round(gl.getVgap() * scale));
            }
            else if (layout instanceof GridBagLayout) {
                GridBagLayout gbl = (GridBagLayout) layout;
                for (Component comp : container.getComponents()) {
                    GridBagConstraints gbc = gbl.getConstraints(comp);
                    // GridBagLayout.getConstraints returns a copy, so the changes take effect only
                    // through setConstraints.
                    if (gbc != null) {
                        gbc.ipadx = (int) Math.round(gbc.ipadx * scale);
                        gbc.ipady = (int) Math.round(gbc.ipady * scale);
                        // Apply zoom on the insets
                        gbc.insets = new Insets(
                                (int) Math.round(gbc.insets.top * scale),
                                (int) Math.round(gbc.insets.left * scale),
                                (int) Math.round(gbc.insets.bottom * scale),
                                (int) Math.round(gbc.insets.right * scale));
                        gbl.setConstraints(comp, gbc);
                    }
                }
            }
        }
    }

    /**
     * Measure minimum pixel height of a JTextArea at its current font, columns and
     * wrapped content
     */
    private static int measureTextHeight(JTextArea ta) {
        String text = ta.getText();
        // Four extra pixels are padding, matching the non-empty path below.
        if (text.isEmpty()) {
            // Single empty line takes one line height
            return ta.getFontMetrics(ta.getFont()).getHeight() + 4;
        }

        Font font = ta.getFont();
        AttributedString as = new AttributedString(text);
        as.addAttribute(TextAttribute.FONT, font);
        // A null transform with anti-aliasing and fractional metrics on measures text
        // independently of the screen.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        AttributedCharacterIterator aci = as.getIterator();
        LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
        // The wrap width in 'm' widths matches the column limit set in scaleComponent.
        float wrappingWidth = ta.getColumns() * ta.getFontMetrics(font).charWidth('m');
        float textHeight = 0;
        lbm.setPosition(aci.getBeginIndex());
        while (lbm.getPosition() < aci.getEndIndex()) {
            TextLayout layout = lbm.nextLayout(wrappingWidth);
            textHeight += layout.getAscent() + layout.getDescent() + layout.getLeading();
        }
        return (int) Math.ceil(textHeight) + 4;
    }

    private static void savePng(BufferedImage image, int dpi, File file) throws IOException {
        // Ensure output directory exists
        file.getParentFile().mkdirs();

        // Prepare PNG writer and metadata
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        ImageTypeSpecifier type = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB);
        IIOMetadata metadata = writer.getDefaultImageMetadata(type, writeParam);
        // Encode DPI: convert DPI to pixels-per-meter
        double ppm = dpi * 39.37007874015748D; // 1 inch = 0.0254 m
        IIOMetadataNode phys = new IIOMetadataNode("pHYs");
        phys.setAttribute("pixelsPerUnitXAxis", String.valueOf((int) ppm));
        phys.setAttribute("pixelsPerUnitYAxis", String.valueOf((int) ppm));
        phys.setAttribute("unitSpecifier", "meter");
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
        root.appendChild(phys);
        // The pHYs node is merged into the native PNG metadata tree, so the writer keeps its other
        // default chunks.
        metadata.mergeTree("javax_imageio_png_1.0", root);
        // Write image with metadata
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(ios);
            writer.write(metadata, new IIOImage(image, null, metadata), writeParam);
        } finally {
            // The writer is disposed even when writing fails. The stream is closed by
            // try-with-resources before this.
            writer.dispose();
        }
    }
}
