package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Provides a window visualization for a pane that was originally part of a tabbed interface.
 */
public class TabPopoutDialog extends JDialog {
  private final JPanel northPanel = new JPanel();
  /**
   * Keeps the popped-out window from shrinking below 400x240 pixels.
   */
  private final Dimension minimumSize = new Dimension(400, 240);

  private TabContent tab = null;

  /**
   * Create a new popout window with an empty layout.
   * 
   * @param parent
   *          the parent window.
   */
  public TabPopoutDialog(Window parent) {
    super(parent);

    buildLayout();
  }

  /**
   * Build the initial layout for this dialog, without setting the content
   * component.
   */
  void buildLayout() {
    DialogDecorator.decorate(this);

    getContentPane().setLayout(new BorderLayout());

    northPanel.setLayout(new BorderLayout());
    // The glue fills the centre, so the header component at LINE_END is right-aligned.
    northPanel.add(Box.createGlue(), BorderLayout.CENTER);
    northPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY),
        BorderFactory.createEmptyBorder(2, 2, 2, 2)));

    getContentPane().add(northPanel, BorderLayout.NORTH);
    setMinimumSize(minimumSize);
  }

  /**
   * Set the tab definition/content for this dialog.
   * 
   * @param tab
   *          the new tab definition to be viewed.
   */
  public void setTab(TabContent tab) {
    // Detach the previous tab's components before adding the new ones; a component can only have
    // one parent.
    if (this.tab != null) {
      if (this.tab.getContent() != null) {
        getContentPane().remove(this.tab.getContent());
      }
      if (this.tab.getHeaderComponent() != null) {
        northPanel.remove(this.tab.getHeaderComponent());
      }
    }

    // The tab must not be null; the title and icons are read without a check.
    setTitle(tab.getTitle());
    setIconImages(tab.getWindowIcons());

    JComponent headerComponent = tab.getHeaderComponent();
    if (headerComponent != null) {
      northPanel.setVisible(true);
      northPanel.add(headerComponent, BorderLayout.LINE_END);
    } else {
      // The header strip, including its divider line, is hidden completely when the tab has no
      // header.
      northPanel.setVisible(false);
    }

    if (tab.getContent() != null) {
      getContentPane().add(tab.getContent(), BorderLayout.CENTER);
    }

    // Stored last so the next call can detach exactly the components added here.
    this.tab = tab;
  }
}
