/*
 * A model panel for one diff side where the user gives a model file path by typing, by browsing
 * with a folder button, or by dropping a file. The constructor adds the button, registers the path
 * field and both handlers on one transfer registrar, and then notifies change listeners. Swapping
 * exchanges the path text of two panes.
 */
package jaltalio;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Swing component for selecting a model file.
 *
 */
public class FileSelectPane extends ModelPanel {
    static final Logger LOG = LoggerFactory.getLogger(FileSelectPane.class);
    
    private final ChooserListener chooserListener = new ChooserListener(this);
    private final DropHandler dropListener = new DropHandler(this);
    final JButton openFolderButton = new JButton(IconLoader.loadIcon("openFolder_16.png", "openFolder_dark_mode_16.png"));

    public FileSelectPane(DiffSide side) {
        this(side, null);
    }

    public FileSelectPane(DiffSide side, String sourceStamp) {
        super(side, sourceStamp);

        openFolderButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_browse));
        toolBar.add(openFolderButton);
        openFolderButton.addActionListener(new OpenFolderAction(this, side));

        JTextField field = editor.getTextField();

        field.addMouseListener(new FieldSelectAllListener(field));

        TransferSupportRegistrar trans = new TransferSupportRegistrar();
        trans.register(field);
        trans.register(this.chooserListener);
        trans.register(this.dropListener);

        // Runs last, after the button and handlers are attached, so listeners are told about the
        // pane only once it is fully set up.
        fireChangeListeners();
    }

    /**
     * Each call builds a new chooser limited by the model file filter, and the caller owns the
     * returned instance.
     */
    static JFileChooser createChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ModelFileFilter());
        return chooser;
    }

    /**
     * Adds a listener that is notified when a user drops or enters a file path.
     */
    public void addListener(TransferHandler listener) {
        dropListener.setNext(listener);
    }

    /**
     * The first path is held in a local before it is overwritten, so swapping a pane with itself
     * leaves its text unchanged.
     */
    public void swapPath(FileSelectPane other) {
        String path = this.getEditorText();
        this.setEditorText(other.getEditorText());
        other.setEditorText(path);
    }
}
