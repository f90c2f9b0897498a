/*
 * A modeless colored window that shows a large white message above a Done button. initialize
 * builds the content, registers a window adapter, applies the background color to the dialog and
 * both panels, and packs the window. setBackground is overridden so that all three keep the same
 * color. setMessage always stores the text but shows it only while the window lies fully on
 * screen. Done listeners are kept in the order they were added, and fireDone passes the given
 * event to each of them.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.component.l10n.messages.CommonMessageKey;

public class TitledWindow extends JDialog {
    /**
     * Empty at first, so the label starts blank until setMessage runs; the constructor's title
     * goes to the title bar instead.
     */
    private String title = ""; //$NON-NLS-1$

    private JPanel contentPanel;
    private JLabel messageLabel;
    private JPanel buttonPanel;

    /**
     * Raw list of ActionListener values in the order they were added; the same listener added
     * twice is called twice.
     */
    private List doneListeners = new LinkedList();


    public TitledWindow(Window parent, String title, Color color) {
        super(parent, title, Dialog.ModalityType.MODELESS);
        
        this.initialize(color);
    }

    private void initialize(Color color) {
        // Closing the window only hides it and leaves it intact.
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        this.contentPanel = new JPanel();
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.contentPanel.setLayout(new GridBagLayout());

        this.messageLabel = new JLabel(this.title);

        this.messageLabel.setForeground(Color.WHITE);
        Font font = this.messageLabel.getFont();

        // The message font is twice the label's default size.
        this.messageLabel.setFont(font.deriveFont(font.getSize2D() * 2));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 0;
        constraints.weighty = 0;

        this.contentPanel.add(this.messageLabel, constraints);

        JButton button = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.done));
        button.addActionListener(new DoneButtonListener(this));

        this.buttonPanel = new JPanel();
        this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        this.buttonPanel.add(button);

        // Reuses the same constraints with gridy set to 1, which puts the button row below the
        // message.
        constraints.gridy = 1;
        this.contentPanel.add(this.buttonPanel, constraints);

        this.addWindowListener(new TitledWindowAdapter(this));

        this.applyBackground(color);
        this.getContentPane().add(this.contentPanel);
        this.pack();
    }

    /**
     * Stores the message; the label is only updated while the window is not
     * off screen.
     * 
     * @param message
     *            the message to show.
     */
    public void setMessage(String message) {
        this.title = message;
        // When the window is visible and not fully on screen, only the stored text changes and the
        // label keeps its old text.
        if (!this.isOffScreen()) {
            this.messageLabel.setText(this.title);
        }
    }

    @Override
    public void setBackground(Color color) {
        this.applyBackground(color);
    }

    private void applyBackground(Color color) {
        super.setBackground(color);
        // The null checks let this run before the panels exist; during initialize both exist, so
        // all three components get the color.
        if (this.contentPanel != null) {
            this.contentPanel.setBackground(color);
        }
        if (this.buttonPanel != null) {
            this.buttonPanel.setBackground(color);
        }
    }

    public boolean isOffScreen() {
        // Only a visible window is checked; a hidden window is reported as not off screen.
        if (this.isVisible()) {
            Point location_on_screen;
            location_on_screen = this.getLocationOnScreen();

            Rectangle our_r = new Rectangle(location_on_screen, this.getSize());
            Toolkit tk = Toolkit.getDefaultToolkit();
            // The screen rectangle starts at 0,0 with the toolkit's screen size; on a 1920x1080
            // screen, a 200x100 window at (1800, 50) reaches x 2000 and counts as off screen.
            Dimension d = tk.getScreenSize();
            Rectangle screen = new Rectangle(d);
            return !screen.contains(our_r);
        } else {
            return false;
        }
    }

    public void addDoneListener(ActionListener listener) {
        this.doneListeners.add(listener);
    }

    void fireDone(ActionEvent event) {
        // Listeners run in the order they were added, on the calling thread; an exception from one
        // stops the rest.
        for (Iterator iter = this.doneListeners.iterator(); iter.hasNext();) {
            ActionListener listener = (ActionListener) iter.next();
            listener.actionPerformed(event);
        }

    }
}
