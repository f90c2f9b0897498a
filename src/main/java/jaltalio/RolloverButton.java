package jaltalio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Bottone custom con hover/pressed disegnato senza immagini.
 * Traccia un rounded-rect trasparente attorno al pulsante quando serve.
 */
public final class RolloverButton extends JButton
{
    /**
     * Paints its own rounded hover and press background instead of the look-and-feel's button
     * decoration.
     */
    public RolloverButton( Icon icon)
    {
        super( icon);

        // 1) niente bordi/obliqui di default
        setFocusable( false);
        setOpaque( false);
        setContentAreaFilled( false);
        setBorderPainted( false);
        setRolloverEnabled( true);

        // 2) padding per centrare l'icona
        setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4));

        // 3) cursor
        setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
    }

    @Override
    protected void paintComponent( Graphics g)
    {
        ButtonModel m = getModel();

        // Disegna il rounded-rect SOLO in hover/pressed/selected (ma non focus)
        if( m.isRollover() || m.isPressed() || isSelected())
        {
            Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
                
                // Dark mode gets a light translucent overlay, light mode a faint dark one, so the
                // highlight stays visible on either background.
                Color overColor = DarkModeChecker.isDark() ? new Color( 255, 255, 255, 128) : new Color( 0, 0, 0, 28);
                Color pressedColor = DarkModeChecker.isDark() ? new Color( 255, 255, 255, 60) : new Color( 0, 0, 0, 60);
                
                
                // hover/press colore neutro trasparente
                Color fill = m.isPressed() ? pressedColor : overColor;

                int arc = 8;
                g2.setColor( fill);
                // Inset by 1 px so the antialiased edge is not clipped at the component bounds.
                g2.fillRoundRect( 1, 1, getWidth() - 2, getHeight() - 2, arc, arc);

            }
            finally
            {
                g2.dispose();
            }
        }

        // IMPORTANTE: lascia disegnare il testo/icona di default, senza bordi
        super.paintComponent( g);
    }
}
