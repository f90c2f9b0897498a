/*
 * An application-modal dialog with OK and Cancel buttons, paired with two modeless colored
 * windows: a green one for the contribution and a blue one for the target. The constructor builds
 * the dialog's own content first, then creates both windows with translated titles and messages
 * and the given bounds, and attaches a done listener to each. showDialog makes the two windows
 * visible and returns the result field. The getters and setters read and move the windows
 * directly, so the final positions come from the windows themselves.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class PositionWindowsDialog extends JDialog {
    final TitledWindow contribWindow;
    final TitledWindow targetWindow;

    /**
     * Value returned by showDialog and getResult; it stays 0 unless code with package access
     * assigns it.
     */
    int result = 0;

    private JButton okButton;

    private static final Color BLUE = new Color(89, 144, 255);
    private static final Color GREEN = new Color(71, 204, 115);

    public PositionWindowsDialog(Window owner, Rectangle targetBounds, Rectangle contribBounds) {
        // Application-modal, so other windows of the application are blocked while this dialog is
        // shown; the title is a fixed literal, not a translated message.
        super(owner, "Position Windows", Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$

        // The dialog's own panel is built, packed and centred before the position windows are
        // created; buildUi does not use them.
        this.buildUi();

        // Each window takes this dialog as its parent, a translated title and its side's color.
        contribWindow = new TitledWindow(this, LocalizedMessages.translateGlobal(MessageKey.windowpos_title_contrib), GREEN);
        targetWindow = new TitledWindow(this, LocalizedMessages.translateGlobal(MessageKey.windowpos_title_target), BLUE);

        contribWindow.setMessage(LocalizedMessages.translateGlobal(MessageKey.windowpos_lbl_contrib));
        contribWindow.setBounds(contribBounds);

        targetWindow.setMessage(LocalizedMessages.translateGlobal(MessageKey.windowpos_lbl_target));
        targetWindow.setBounds(targetBounds);

        contribWindow.addDoneListener(new ContribDoneListener(this));
        targetWindow.addDoneListener(new TargetDoneListener(this));
    }

    private void buildUi() {
        JPanel content = new JPanel();
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.setLayout(new GridBagLayout());

        GridBagConstraints constraints;

        JLabel message = new JLabel("<html>When the windows are in position,<br> click OK</html>");

        JPanel buttonPanel = new JPanel();

        this.okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
        this.okButton.addActionListener(new OkButtonListener(this));

        JButton button = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));
        button.addActionListener(new CancelButtonListener(this));

        buttonPanel.add(this.okButton);
        buttonPanel.add(button);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        content.add(message, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        // gridx 0 with a RELATIVE gridy puts the button row in the same column as the message,
        // below it.
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.EAST;
        content.add(buttonPanel, constraints);

        this.getContentPane().add(content);

        // pack runs after the content is added so the size fits it; centring then uses that final
        // size.
        this.pack();
        this.setResizable(false);
        UiUtils.centerOnOwner(this);
    }

    /** Shows both position windows and returns the current result.
     * 
     * @return the result of the dialog
     */
    public int showDialog() {
        // Both windows are modeless, so these calls return at once and the value returned next is
        // whatever result holds at that moment.
        this.contribWindow.setVisible(true);
        this.targetWindow.setVisible(true);

        return this.getResult();
    }

    public int getResult() {
        return this.result;
    }

    /**
     * Bounds are read live from the window, so they include any moves or resizes the user made.
     */
    public Rectangle getTargetBounds() {
        return this.targetWindow.getBounds();
    }

    public Rectangle getContribBounds() {
        return this.contribWindow.getBounds();
    }

    public void setTargetBounds(Rectangle targetBounds) {
        this.targetWindow.setBounds(targetBounds);
    }

    public void setContribBounds(Rectangle contribBounds) {
        this.contribWindow.setBounds(contribBounds);
    }
}
