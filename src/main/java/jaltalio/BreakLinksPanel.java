/*
 * Builds a one-row panel with a check box for the break-library-links setting and a configure
 * button beside it. The check box starts from the value in the shared settings singleton, and the
 * button is enabled only while the box is checked. The listeners attached last keep that pairing
 * and open the configuration dialog.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class BreakLinksPanel extends JPanel {
    final static Logger log = LoggerFactory.getLogger(BreakLinksPanel.class);

    final JCheckBox breakLinksBox;
    final JButton configureButton;
    final StartMergeFrame owner;

    public BreakLinksPanel(StartMergeFrame owner) {
        super(new GridBagLayout());
        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        int x = 0;
        // Checkbox for the break library links option
        breakLinksBox = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.checkbox_break_library_links));
        // The stored value is cast to Boolean and unboxed, so the setting must hold a non-null
        // Boolean or construction throws.
        breakLinksBox.setSelected((Boolean) SimDiffSettings.getInstance().breakLinks.get());
        breakLinksBox.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_checkbox_break_library_links));

        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = x;
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx++;
        
        add(breakLinksBox, c3);

        // Button for configuring the break links options
        configureButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.configure_with_ellipses));
        configureButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_configure));
        // Sets the button's starting state from the box, because the break-links listener only
        // updates the button on later clicks.
        configureButton.setEnabled(breakLinksBox.isSelected());
        
        GridBagConstraints c7 = new GridBagConstraints();
        c7.anchor = GridBagConstraints.WEST;
        // The button takes all spare horizontal width, so both controls stay packed to the left.
        c7.weightx = 1.0;
        add(configureButton, c7);
        addListeners();
    }

    private void addListeners() {
        breakLinksBox.addActionListener(new BreakLinksListener(this));
        configureButton.addActionListener(new ConfigureLinksListener(this));
    }
}
