/*
 * An icon that paints nothing and has zero width but reports a 16-pixel height, so anything sized
 * by icon height still gets 16 pixels.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class EmptyIcon implements Icon
{
    @Override
    public int getIconWidth()
    {
        return 0;
    }

    @Override
    public int getIconHeight()
    {
        return 16;
    }

    /** {@inheritDoc} */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
    }
}
