package jaltalio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.garravik.component.l10n.messages.CommonMessageKey;

/**
 * Base dialog whose layout is built lazily and once; the result stays -1 until a subclass calls
 * setResult or closeWithResult.
 */
public class OkCancelDialog extends JDialog
{
    private int result = -1;
    private JPanel centerPanel;
    private DialogHeader header;
    private JComponent bottomPanel;
    private JButton okButton;
    private boolean built = false;

    public OkCancelDialog(Window parent, String title)
    {
        this(parent, title, Dialog.ModalityType.MODELESS);
    }

    public OkCancelDialog(Window parent, String title, Dialog.ModalityType modal)
    {
        super(parent, title, modal);
        DialogDecorator.decorate(this);
    }

    /**
     * Idempotent: the flag is set before any create hook runs, so a hook that calls getHeader or
     * getCenterPanel gets the field back instead of building again.
     */
    public final void build()
    {
        if(built)
        {
            return;
        }
        built = true;
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        header = createHeader();
        content.add(header, BorderLayout.NORTH);
        // The bottom panel is created before the center panel, so createButtons runs first; a
        // createCenterPanel override can rely on okButton being set by the default buttons. A null
        // bottom panel is passed to add as is.
        bottomPanel = createBottomPanel();
        content.add(bottomPanel, BorderLayout.SOUTH);
        centerPanel = createCenterPanel();
        content.add(centerPanel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Forces the build so callers can fill the panel before the dialog is shown.
     */
    public final JPanel getCenterPanel()
    {
        build();
        return centerPanel;
    }

    public final DialogHeader getHeader()
    {
        build();
        return header;
    }

    /**
     * OVERRIDE TO customize the header component. Default implementation
     * creates a {@link DefaultDialogHeader}.
     *
     * @return the header at the top of the dialog
     */
    protected DialogHeader createHeader()
    {
        return new DefaultDialogHeader();
    }

    /**
     * OVERRIDE TO customize the center panel of the dialog. Default
     * implementation creates an empty panel that the caller can fill.
     *
     * @return the center panel of the dialog
     */
    protected JPanel createCenterPanel()
    {
        return new JPanel();
    }

    /**
     * OVERRIDE TO customize the bottom panel of the dialog. Default
     * implementation creates a panel with a horizontal rule separating the
     * bottom panel and the center panel, creates the components returned by
     * {@link #createButtons()}, then lays them out after a horizontal glue.
     * Returns null when there are no buttons.
     */
    protected JComponent createBottomPanel()
    {
        // An empty collection yields a null bottom panel; a null collection would throw here.
        Collection<JButton> buttons = createButtons();

        if(buttons.size() > 0)
        {
            JPanel buttonsContainerPanel = new JPanel(new BorderLayout());
            buttonsContainerPanel.add(new JSeparator(), BorderLayout.NORTH);
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.weightx = 1.0;
            // The glue takes all extra width (weightx 1) so the buttons sit packed at the trailing
            // edge.
            panel.add(Box.createHorizontalGlue(), constraints);
            for(JButton button : buttons)
            {
                constraints = new GridBagConstraints();
                panel.add(button, constraints);
            }
            buttonsContainerPanel.add(panel, BorderLayout.AFTER_LINE_ENDS);
            return buttonsContainerPanel;
        }
        return null;
    }

    /**
     * OVERRIDE TO customize who creates/owns the bottom buttons panel. Default
     * implementation creates and returns a collection with an OK and Cancel
     * button at index 0 and 1 respectively.
     *
     * @return a collection of {@link JButton} for this dialog
     */
    protected Collection<JButton> createButtons()
    {
        // okButton is only assigned here, so setOkEnabled throws if a subclass overrides
        // createButtons without setting it.
        okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
        JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));
        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        return Arrays.asList(okButton, cancelButton);
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Showing an unbuilt dialog builds and packs it first.
        build();
        super.setVisible(visible);
    }

    /**
     * Sets the result as collected by {@link #getResult()} and closes the
     * dialog by invoking {@link #close()}
     */
    protected final void closeWithResult(int result)
    {
        setResult(result);
        close();
    }

    /**
     * Hides the dialog and dispatches a {@link WindowEvent} of type
     * {@link WindowEvent#WINDOW_CLOSING}.
     */
    protected final void close()
    {
        // Hides before sending WINDOW_CLOSING so window listeners still fire; what else the event
        // does depends on the default close operation.
        setVisible(false);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    protected void setResult(int result)
    {
        this.result = result;
    }

    public int getResult()
    {
        return result;
    }

    public void setOkEnabled(boolean enabled)
    {
        okButton.setEnabled(enabled);
    }
}
