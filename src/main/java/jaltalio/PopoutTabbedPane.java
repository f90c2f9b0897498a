/*
 * Tab host whose tabs come from a TabModel and can be moved into separate dialogs. The constructor
 * creates the manager and drag state, makes the model the tabbed pane's selection model, and
 * registers TabModelSync so model events add, remove and move the JTabbedPane's tabs. Only after
 * that are the listeners installed. The header panel gets a strut and a fixed toolbar holding the
 * pop-out button, and PopoutManager places the selected tab's header component at the panel's
 * start. The public tab methods forward to PopoutManager.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Implements a tabbed interface whose content elements can be temporarily popped-out into their own
 * dialog window.
 */
public class PopoutTabbedPane extends TabHostPanel {
  final PopoutManager popoutManager;
  private final TabDragState tabPersistence;
  final TabModel tabModel;
  private final JToolBar toolBar;
  /**
   * The header component currently in the header panel; in the shown code only PopoutManager
   * writes it, when the selection changes.
   */
  JComponent activeHeaderComponent = null;

  /**
   * Create a new popout tab panel.
   */
  public PopoutTabbedPane(int tabPlacement, int tabLayoutPolicy) {
    super(tabPlacement, tabLayoutPolicy);

    this.popoutManager = new PopoutManager(this);
    this.tabPersistence = new TabDragState(this);

    this.tabModel = new TabModel();

    this.toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.addSeparator();
    toolBar.add(new PopoutAction(this));

    PopoutTabbedPane header = this;
    headerPanel.setLayout(new BorderLayout());
    headerPanel.add(Box.createHorizontalStrut(4), BorderLayout.CENTER);
    headerPanel.add(header.toolBar, BorderLayout.LINE_END);

    // The model serves as the selection model too, so the selected index and the tab list live in
    // one object.
    getTabbedPane().setModel(tabModel);
    tabModel.addTabListener(new TabModelSync(this));

    popoutManager.install();
    tabPersistence.install();
  }

  public TabModel getTabModel() {
    return tabModel;
  }

  public boolean isPoppedOut(TabContent tab) {
    return popoutManager.isPoppedOut(tab);
  }

  public List<TabContent> getPoppedOutTabs() {
    return popoutManager.getPoppedOutTabs();
  }

  public void popOut(TabContent content) {
    popoutManager.popOut(content);
  }

  public void dockTab(TabContent content) {
    popoutManager.dockTab(content);
  }

  public TabPopoutDialog getPopoutWindow(TabContent content) {
    return popoutManager.getPopoutWindow(content);
  }

  protected TabPopoutDialog createPopoutWindow(TabContent content) {
    // Returns null while the pane is not yet inside a window, in which case the dialog is created
    // with no owner.
    Window parent = SwingUtilities.getWindowAncestor(this);
    TabPopoutDialog popout = new TabPopoutDialog(parent);
    popout.setTab(content);
    popout.pack();
    return popout;
  }
}
