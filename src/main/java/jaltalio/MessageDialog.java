/*
 * Shows a modal message dialog with an icon, a wrapped read-only message and an OK button, plus an
 * optional details toggle and an optional support contact section. The static show methods build a
 * dialog, fill in the message, details and type icon, and make it visible. Because the dialog is
 * application modal, setVisible(true) returns only after the dialog is closed. The constructor
 * lays everything out in a GridBag panel inside a BorderLayout root and leaves the root's south
 * slot for DetailsToggleAction to insert the details panel.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MessageDialog extends JDialog {
	
	static final Logger LOG = LoggerFactory.getLogger(MessageDialog.class);

    /**
     * Type 0 is the general dialog and may show contact info; showInfo uses 1 and showWarning uses
     * 2.
     */
    public static void show(Window parent, String title, String message, String details, boolean sendToSupport) {
        showDialog(parent, title, message, details, sendToSupport, 0);
    }

    public static void showWarning(Window parent, String title, String message, String details) {
        showDialog(parent, title, message, details, false, 2);
    }

    public static void showInfo(Window parent, String title, String message, String details) {
        showDialog(parent, title, message, details, false, 1);
    }

    static void showDialog(Window parent, String title, String message, String details, boolean sendToSupport, int type) {
        // The details button is added only when details is non-null. setDetails still runs with
        // null, which leaves the details area empty.
        MessageDialog messageDialog = new MessageDialog(parent, title, details != null, sendToSupport);
        messageDialog.setMessage(message);
        messageDialog.setDetails(details);
        messageDialog.setIcon(getIcon(type));
        messageDialog.setVisible(true);
    }

    private static final String createContactHtml() {
        String supportLink = "<a href='mailto:support@company.example'>support@company.example</a>";
        String logFileRef = LocalizedMessages.translateGlobal(MessageKey.msg_contact_info_log_file);
        StringBuilder b = new StringBuilder("<html>");
        Font defaultFont = Labels.defaultFont();
        // The HTML is wrapped in a div with the default label font's size and family, so the
        // contact text matches the plain message text around it.
        b.append("<div style=\"font-size: ").append(defaultFont.getSize()).append("; font-family:").append(defaultFont.getFamily()).append("\">");
        b.append(LocalizedMessages.formatGlobal(MessageKey.msg_err_contact_info, supportLink, logFileRef)).append("</div>");
        b.append("</html>");
        return b.toString();
    }

    public static Icon getIcon(int type) {
        return MessageIcons.INSTANCE.getIconForType(type);
    }

    private final JLabel iconLabel = new JLabel();
    private final JTextArea messageArea = new MessageTextArea(this);

    private final JButton okButton = new JButton(new CloseDialogAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.ok)));
    /**
     * detailsButton, root and detailsPanel are package-visible because DetailsToggleAction changes
     * the label and moves the panel in and out of root.
     */
    final JButton detailsButton = new JButton(new DetailsToggleAction(this, LocalizedMessages.formatGlobal(MessageKey.btn_showhide_details, ">>")));

    final JPanel root = new JPanel(new BorderLayout());
    private final JTextArea detailsArea = new JTextArea();
    private final JScrollPane detailsScroll = new JScrollPane(detailsArea);
    final JPanel detailsPanel = new JPanel(new BorderLayout());


    public MessageDialog(Window parent, String title, boolean details, boolean contact) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        DialogDecorator.decorate(this);
        setIconImages(IconLoader.getIcons());
        // The minimum is 500 wide with zero height, so packing sets the height while the width
        // never drops below 500.
        setMinimumSize(new Dimension(500, 0));
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // details panel
        detailsArea.setEditable(false);
        detailsArea.setFont(Labels.defaultFont());
        UndoRedoManager.forComponent(detailsArea);
        // A fixed 450 by 150 size keeps the details area from stretching the dialog to the length
        // of its text.
        detailsScroll.setMinimumSize(new Dimension(450, 150));
        detailsScroll.setPreferredSize(new Dimension(450, 150));
        detailsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        detailsPanel.add(detailsScroll, BorderLayout.CENTER);

        JTextPane contactInfo = null;
        JButton saveLogFileCopyButton = null;

        // The contact pane and the save-log link button exist only for support dialogs. Otherwise
        // they stay null, and the null checks below skip their layout rows.
        if (contact) {
            contactInfo = new ContactInfoPane(this);
            contactInfo.setContentType("text/html");
            contactInfo.setEditable(false);
            contactInfo.setOpaque(false);
            contactInfo.setText(MessageDialog.createContactHtml());
            contactInfo.addHyperlinkListener(new HyperlinkHandler());
            contactInfo.setSize(contactInfo.getPreferredSize());
            UndoRedoManager.forComponent(contactInfo);
            
            // Save log file copy button
            saveLogFileCopyButton = new JButton(new SaveLogAction(this));
            // The button is styled as an HTML link with no fill or border, so it reads as a link
            // next to the contact text.
            saveLogFileCopyButton.setText("<html><a href=\"#\">" + LocalizedMessages.translateGlobal(MessageKey.btn_save_logfile_copy) + "</a></html>");
            saveLogFileCopyButton.setMargin(new Insets(2, 4, 2, 4));
            saveLogFileCopyButton.setContentAreaFilled(false);
            saveLogFileCopyButton.setBorderPainted(false);
            saveLogFileCopyButton.setOpaque(false);
        }

        // Non-editable and non-opaque, the message looks like a label, yet its text can still be
        // selected and copied.
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        messageArea.setSize(messageArea.getPreferredSize());
        messageArea.setFont(Labels.defaultFont());
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);
        UndoRedoManager.forComponent(messageArea);

        JPanel middle = new JPanel(new GridBagLayout());
        middle.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        // The first row holds the icon, a 16-pixel gap and then the message scroll pane filling
        // the rest of the row. Each later component ends its own row with REMAINDER.
        GridBagConstraints constraints = new GridBagConstraints();
        middle.add(iconLabel, constraints);
        constraints = new GridBagConstraints();
        middle.add(Box.createHorizontalStrut(16), constraints);

        constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JScrollPane scroll = new JScrollPane(messageArea);
        // The border is removed so the message reads as dialog text rather than a boxed field.
        scroll.setBorder(null);
        middle.add(scroll, constraints);

        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        middle.add(Box.createVerticalStrut(5), constraints);

        if (contactInfo != null) {
            constraints = new GridBagConstraints();
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            middle.add(contactInfo, constraints);
            // padding
            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            middle.add(Box.createVerticalStrut(5), constraints);
        }
        
        if (saveLogFileCopyButton != null) {
        	constraints = new GridBagConstraints();
        	constraints.weightx = 1;
        	constraints.anchor = GridBagConstraints.BASELINE_LEADING;
        	constraints.gridwidth = GridBagConstraints.REMAINDER;
        	middle.add(saveLogFileCopyButton, constraints);
        	
        	constraints = new GridBagConstraints();
        	constraints.gridwidth = GridBagConstraints.REMAINDER;
        	middle.add(Box.createVerticalStrut(5), constraints);
        }

        // glue to see end of content
        constraints = new GridBagConstraints();
        // With weighty 1 the glue takes any spare height, which keeps the rows above packed at the
        // top.
        constraints.weighty = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        middle.add(Box.createVerticalGlue(), constraints);

        // buttons
        JPanel buttons = new JPanel(new GridBagLayout());
        constraints = new GridBagConstraints();
        // The weighted glue fills the left of the button row, pushing OK and the optional details
        // button to the right edge.
        constraints.weightx = 1;
        buttons.add(Box.createHorizontalGlue(), constraints);
        buttons.add(okButton, new GridBagConstraints());
        if (details) {
            buttons.add(detailsButton, new GridBagConstraints());
        }

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        middle.add(buttons, constraints);

        root.add(middle, BorderLayout.CENTER);

        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(root, BorderLayout.CENTER);
    }

    public void setMessage(String message) {
        messageArea.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setText(details);
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The wrapped message area's preferred height depends on its width. The second pack
            // sizes the dialog again once the first has fixed that width, and then the dialog is
            // centered on its owner.
            this.pack();
            this.pack();
            UiUtils.centerOnOwner(this);
        }
        super.setVisible(visible);
    }
}
