/*
 * Preference page with two buttons for window placement: one opens a layout for the target and
 * contrib windows, the other restores default positions. load must run before apply or
 * loadDefaults, because it creates the PositionWindowsDialog they read and write, seeded from the
 * stored positions. apply stores the dialog's two bounds. loadDefaults resets the dialog and
 * several stored positions, removes the dockables of a MergeFrame owner, and queues a reload of
 * window positions on the event thread.
 */
package jaltalio;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LayoutPrefsPanel extends PreferencePanel {

    private final Window window;

    /**
     * Holds the edited target and contrib bounds; null until load runs.
     */
    PositionWindowsDialog layout;

    protected LayoutPrefsPanel(Window window) {
        super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_layout_title));
        // A window is required because load reads its graphics configuration to compute default
        // locations.
        Objects.requireNonNull(window);
        this.window = window;
        getContentPanel().setLayout(new GridBagLayout());
        JButton layouts = new JButton(LocalizedMessages.translateGlobal(MessageKey.prefgroup_layout_window_pos_button));
        layouts.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_set_window_positions));
        layouts.addActionListener(new SetWindowPositionsListener(this));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPanel().add(layouts, gbc);

        JButton restore = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_restore_default_window_positions));
        restore.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_restore_window_positions));
        restore.addActionListener(new RestoreWindowPositionsListener(this));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPanel().add(restore, gbc);

        // Horizontal glue takes all the extra width, so both buttons stay at the left.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        getContentPanel().add(Box.createHorizontalGlue(), gbc);
    }

    @Override
    public void apply() {
        SimDiffSettings.getInstance().setTargetWindowPosition(layout.getTargetBounds());
        SimDiffSettings.getInstance().setContribWindowPosition(layout.getContribBounds());
    }

    @Override
    public void load() {
        DefaultWindowLocations d = new DefaultWindowLocations(window.getGraphicsConfiguration());
        // A new dialog is created on each load, seeded with the stored positions. d passes the
        // owner screen's default locations to both getters.
        layout = new PositionWindowsDialog(SwingUtilities.getWindowAncestor(this),
                SimDiffSettings.getInstance().getTargetWindowPosition(d),
                SimDiffSettings.getInstance().getContribWindowPosition(d));
    }

    @Override
    public void loadDefaults() {
        DefaultWindowLocations d = new DefaultWindowLocations(getGraphicsConfiguration());
        layout.setTargetBounds(d.getTargetBounds());
        layout.setContribBounds(d.getContribBounds());
        SimDiffSettings.getInstance().documentWindowPosition.reset();
        SimDiffSettings.getInstance().mainDividerLocationFromBottom.reset();
        if (window instanceof MergeFrame) {
            ((MergeFrame)window).removeAllDockables();
        }
        SimDiffSettings.getInstance().legendWindowPosition.reset();
        // Queued rather than run directly, so the reload happens on the event thread after the
        // current event and after the resets above.
        EventQueue.invokeLater(new LayoutPositionsTask(this));
    }
}
