/*
 * Stacks a small header panel over the top-right corner of a JTabbedPane using an OverlayLayout.
 * The header sits in a transparent grid-bag column where glue takes the spare width to its left
 * and the spare height below it. Subclasses fill headerPanel and reach the tabs through
 * tabbedPane.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabHostPanel extends JPanel {
  private static final Logger LOG = LoggerFactory.getLogger(TabHostPanel.class);

  protected final JTabbedPane tabbedPane;
  protected final JPanel headerPanel = new JPanel();

  public TabHostPanel(int tabPlacement, int tabLayoutPolicy) {
    super();

    setLayout(new OverlayLayout(this));

    this.tabbedPane = new JTabbedPane(tabPlacement, tabLayoutPolicy);

    JPanel columnPanel = new JPanel(new GridBagLayout());
    // Transparent so the tabbed pane stays visible around the header.
    columnPanel.setOpaque(false);

    GridBagConstraints c = null;
    c = new GridBagConstraints();
    c.weightx = 1.0d;
    columnPanel.add(Box.createHorizontalGlue(), c);

    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHEAST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    columnPanel.add(headerPanel, c);

    c = new GridBagConstraints();
    c.weighty = 1.0d;
    columnPanel.add(Box.createVerticalGlue(), c);

    // Order matters: Swing paints earlier-added children on top, so the header column stays above
    // the tabbed pane.
    add(columnPanel);
    add(tabbedPane);
  }

  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }
}
