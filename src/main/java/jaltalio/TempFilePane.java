package jaltalio;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JToolBar;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Pane that displays a path to a model file.
 * Provides a button for revealing the temp file in the file system browser.
 */

public class TempFilePane extends EditorPanel {
  final String tooltipText = LocalizedMessages.translateGlobal(MessageKey.tooltip_temp_model_file);
  private final JToolBar toolBar = new JToolBar();
  /**
   * Other classes in the package reach this button directly to show it once a temp file path is
   * set.
   */
  protected final JButton tempFileButton = new JButton(IconLoader.loadIcon("temp_file_16.png", "temp_file_dark_mode_16.png"));
  final ModelPane modelPane;

  public TempFilePane(ModelPane modelPane, String title) {
    super(title);
    this.modelPane = modelPane;

    // Gives a 5 pixel horizontal gap between the toolbar on the west side and the rest of the
    // panel.
    panel.setLayout(new BorderLayout(5, 0));

    tempFileButton.setVisible(false); // Shown once a temp file is set.
    // Transparent, and given the content's background, so the icon sits on the panel rather than
    // on a button face.
    tempFileButton.setBackground(content.getBackground());
    tempFileButton.setToolTipText(tooltipText);
    tempFileButton.setOpaque(false);
    tempFileButton.addActionListener(new TempFileOpener(this, modelPane));

    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.add(tempFileButton);
    panel.add(toolBar, BorderLayout.WEST);

    setDetachable(true);
  }

  public JToolBar getToolBar() {
    return toolBar;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    toolBar.setEnabled(enabled);
  }
}
