/*
 * Paints a tag: a filled shape that can be rounded at the left end, the right end or both, holding
 * an icon followed by text. The constructor fixes the icon, the text colored with the foreground,
 * and side insets that depend on which ends are rounded. getPreferredSize and paintComponent both
 * measure the same attributed text with TextLayout and both place a 4-pixel gap after the icon.
 * Painting builds one outline path, fills it and strokes it. For outlined tags it then strokes a
 * second, thinner path in the theme's outline color, and finally draws the icon and the text on
 * top.
 */
package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.text.AttributedString;

import javax.swing.Icon;
import javax.swing.JComponent;

public class RoundedTagComponent extends JComponent {

    protected final Icon icon;
    protected final AttributedString text;
    protected final Insets insets;
    protected boolean roundedLeft;
    protected boolean roundedRight;
    /**
     * While null, the 2-pixel border is stroked in the background color and blends into the fill.
     */
    private Color outlineColor = null;
    private boolean outlined;

    public RoundedTagComponent(Icon icon, String text, Color bg, Color fg,
            TagRounding rounding, boolean outlined) {
        // A null icon is replaced so the later size and paint calls need no null checks; the
        // replacement adds no width and a 16-pixel height.
        this.icon = icon != null ? icon : new EmptyIcon();
        setBackground(bg);
        setForeground(fg);
        this.outlined = outlined;

        AttributedString astr = new AttributedString(text);
        // The foreground color is stored in the text attributes, so a later setForeground does not
        // change the text color.
        astr.addAttribute(TextAttribute.FOREGROUND, fg);
        this.text = astr;

        // rounding must not be null or equals throws; ROUNDED_BOTH sets both flags and
        // ROUNDED_NONE sets neither.
        this.roundedLeft = rounding.equals(TagRounding.ROUNDED_LEFT)
                           || rounding.equals(TagRounding.ROUNDED_BOTH);
        this.roundedRight = rounding.equals(TagRounding.ROUNDED_RIGHT)
                           || rounding.equals(TagRounding.ROUNDED_BOTH);
        // A rounded end gets an 8-pixel side inset; square ends get 2 pixels on the left and 5 on
        // the right.
        int left = roundedLeft ? 8 : 2;
        int right = roundedRight ? 8 : 5;

        insets = new Insets(4, left, 4, right);
        setOpaque(false);
    }

    @Override
    public Dimension getPreferredSize() {
    	
        FontRenderContext frc = getFontMetrics(getFont()).getFontRenderContext();
        TextLayout textLayout = new TextLayout(text.getIterator(), frc);
        
        // Example: ROUNDED_BOTH, a 16x16 icon and text advancing 40 pixels give 8 + 16 + 4 + 40 +
        // 8 = 76 pixels of width.
        int width = insets.left + icon.getIconWidth() + 4
                    + (int) textLayout.getAdvance()
                    + insets.right;
        // The height is 4, plus the taller of the icon and the text's ascent plus descent, plus 4,
        // truncated to int; with an EmptyIcon it is at least 24.
        int height = (int) (insets.top
                            + Math.max(icon.getIconHeight(),
                                       textLayout.getAscent()
                                               + textLayout.getDescent())
                            + insets.bottom);
        Dimension dim = new Dimension(width, height);
        return dim;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        
        int componentWidth = getWidth();
		int componentHeight = getHeight();
		
        // A rounded end is pulled in by 1 pixel and the top and bottom by 1 each, so the 2-pixel
        // stroke, which spreads 1 pixel either side of the path, stays inside the component on
        // those edges.
        float x = roundedLeft ? 1 : 0;
        float y = 1;
        float width = componentWidth - x - (roundedRight ? 1 : 0);
        float height = componentHeight - 2 * y;
        // The corner diameter equals the shape height, so the two arcs at a rounded end join into
        // a full semicircle; a 24-pixel-high component gives a height and diameter of 22.
        float radius = height;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        GeneralPath shape = new GeneralPath();
        // The path runs clockwise on screen from the top-left: top edge, right end, bottom edge,
        // then left end.
        if (roundedLeft) {
            shape.moveTo(x + radius / 2.0f, y);
        } else {
            shape.moveTo(x, y);
        }

        if (roundedRight) {
            shape.lineTo(x + width - radius / 2.0f, y);
            // append with connect set to true joins each arc to the current point instead of
            // starting a new subpath.
            shape.append(new Arc2D.Float(x + width - radius, y, radius,
                                         radius, 90, -90, Arc2D.OPEN), true);
            shape.lineTo(x + width, y + height - radius / 2.0f);
            shape.append(new Arc2D.Float(x + width - radius, y + height
                                                             - radius, radius,
                                         radius, 0, -90, Arc2D.OPEN), true);
        } else {
            shape.lineTo(x + width, y);
            shape.lineTo(x + width, y + height);
        }

        if (roundedLeft) {
            shape.lineTo(x + radius / 2.0f, y + height);
            shape.append(new Arc2D.Float(x, y + height - radius, radius,
                                         radius, 270, -90, Arc2D.OPEN), true);
            shape.lineTo(x, y + radius / 2.0f);
            shape.append(new Arc2D.Float(x, y, radius, radius, 180, -90,
                                         Arc2D.OPEN), true);
        } else {
            shape.lineTo(x, y + height);
            // Both branches finish at the starting point, so the stroke traces the whole outline
            // even though closePath is never called.
            shape.lineTo(x, y);
        }

        g2d.setColor(getBackground());
        g2d.fill(shape);

        g2d.setPaint(outlineColor != null ? outlineColor : getBackground());
        g2d.setStroke(new BasicStroke(2));
        g2d.draw(shape);
        // Outlined tags get a second, thinner border in the theme's outline color
        if (outlined) {
        	// The second path repeats the first, except that square ends use moveTo. On square
        	// ends the thinner border therefore skips the straight vertical edge and traces only
        	// the top, the bottom and any rounded end.
        	GeneralPath shape2 = new GeneralPath();
        	if (roundedLeft) {
        		shape2.moveTo(x + radius / 2.0f, y);
        	} else {
        		shape2.moveTo(x, y);
        	}

        	if (roundedRight) {
        		shape2.lineTo(x + width - radius / 2.0f, y);
        		shape2.append(new Arc2D.Float(x + width - radius, y, radius,
        				radius, 90, -90, Arc2D.OPEN), true);
        		shape2.lineTo(x + width, y + height - radius / 2.0f);
        		shape2.append(new Arc2D.Float(x + width - radius, y + height
        				- radius, radius,
        				radius, 0, -90, Arc2D.OPEN), true);
        	} else {
        		shape2.lineTo(x + width, y);
        		shape2.moveTo(x + width, y + height);
        	}

        	if (roundedLeft) {
        		shape2.lineTo(x + radius / 2.0f, y + height);
        		shape2.append(new Arc2D.Float(x, y + height - radius, radius,
        				radius, 270, -90, Arc2D.OPEN), true);
        		shape2.lineTo(x, y + radius / 2.0f);
        		shape2.append(new Arc2D.Float(x, y, radius, radius, 180, -90,
        				Arc2D.OPEN), true);
        	} else {
        		shape2.lineTo(x, y + height);
        		shape2.moveTo(x, y);
        	}

        	// Drawn at 1.5 pixels over the first border, in the shared theme color rather than
        	// outlineColor.
        	g2d.setPaint(ThemeColors.tagOutline);
        	g2d.setStroke(new BasicStroke(1.5f));
        	g2d.draw(shape2);
        }
        int xPos = insets.left;
        // The icon is centred on the component height, not the shape height; a height of 24 with a
        // 16-pixel icon puts it at y 4.
        int yPos = (componentHeight - icon.getIconHeight()) / 2;
        icon.paintIcon(this, g2d, xPos, yPos);
        
        xPos += icon.getIconWidth() + 4;

        // Draw the tag text using TextLayout

        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout textLayout = new TextLayout(text.getIterator(), frc);
        // A baseline at (height + ascent - descent) / 2 centres the text box vertically; a height
        // of 24 with ascent 12 and descent 4 gives a baseline of 16.
        textLayout.draw(g2d, xPos, (int) ((componentHeight + textLayout.getAscent() 
        		- textLayout.getDescent()) / 2.0f));
        // Only the copy from g.create() is disposed, so the antialiasing hint and strokes set here
        // never reach the caller's Graphics.
        g2d.dispose();
    }

    /**
     * The new color is used from the next paint onwards.
     */
    public void setOutlineColor(Color color) {
		outlineColor = color;
	}
}
