package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/** Shows a single message with an icon matching its type. */
public class MessageBanner extends JPanel {
  /** Displays the message icon and text. */
  private final MessageLabel messageLabel;

  /** Creates a new message panel. */
  public MessageBanner() {
    // The 540 is passed to MessageLabel as is.
    messageLabel = new MessageLabel(540);

    setBorder(BorderFactory.createLoweredBevelBorder());
    setLayout(new GridBagLayout());

    // Only the message label is in this panel
    GridBagConstraints c;

    c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    c.insets = new Insets(2, 2, 2, 2);
    add(messageLabel, c);
  }

  /**
   * Sets the contents of the message panel to show the
   * specified message.
   */
  public void setMessage(Message3 message) {
    // A null message clears both the icon and the text, emptying the banner.
    if (message == null) {
      messageLabel.setIcon(null);
      messageLabel.setText(null);
    } else {
      messageLabel.setIcon(iconFor(message.getType()));
      messageLabel.setText(message.getText());
    }
  }

  private Icon iconFor(MessageType type) {
    // A message with no type is shown without an icon rather than failing. A type with no case
    // throws.
    if (type == null) return null;

    switch (type) {
      case ERROR:
        return IconLoader.getIcon("ma_err_16.png", "ma_err_dark_mode_16.png");
      case WARNING:
        return IconLoader.getIcon("ma_warn_16.png", "ma_warn_dark_mode_16.png");
      case INFO:
        return IconLoader.getIcon("ma_info_16.png", "ma_info_dark_mode_16.png");
      default:
        throw new UnsupportedOperationException(
            "Unsupported message type: " + type);
    }
  }
}
