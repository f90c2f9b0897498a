/*
 * Tracks which tabs of a PopoutTabbedPane are shown in separate dialogs and moves them between the
 * pane and those dialogs. popOut hides the tab in the TabModel, creates its dialog and records it
 * in an identity map. Closing that dialog reaches dockTab through PopoutWindowListener, which
 * drops the entry, disposes the dialog, shows the tab again and selects it. As a change listener
 * on the tabbed pane, it also keeps the selected tab and the header component in the shared header
 * panel in step with the selection.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Manages the interactions between the main panel and the collection of pop-out dialogs that may be
 * currently displayed.
 */
class PopoutManager implements ChangeListener {
  /**
   * Keyed by tab identity rather than equals, with the dialog as the value; popOut adds an entry
   * and dockTab removes it.
   */
  private final IdentityHashMap popoutWindows;
  private TabContent selectedTab;

  final PopoutTabbedPane owner;

  PopoutManager(PopoutTabbedPane owner) {
    this.owner = owner;

    this.popoutWindows = new IdentityHashMap();
    this.selectedTab = null;
  }

  /**
   * The owner calls this at the end of its constructor, after the tabbed pane and its model exist.
   */
  void install() {
    owner.tabbedPane.addChangeListener(this);
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // The previous tab's header is removed first, so at most one header component sits in the
    // header panel.
    if (owner.activeHeaderComponent != null) {
      owner.headerPanel.remove(owner.activeHeaderComponent);
    }

    selectedTab = null;
    owner.activeHeaderComponent = null;

    if (owner.tabbedPane.getModel().isSelected()) {
      int selectedIndex = owner.tabbedPane.getModel().getSelectedIndex();
      // The pane reports a view index; it is mapped through the model's tab order to the tab-list
      // index before the content is looked up.
      int tabIndex = owner.tabModel.toTabIndex(selectedIndex);
      selectedTab = owner.tabModel.getTab(tabIndex);

      if (selectedTab != null) {
        owner.activeHeaderComponent = selectedTab.getHeaderComponent();

        if (owner.activeHeaderComponent != null) {
          owner.headerPanel.add(owner.activeHeaderComponent, BorderLayout.LINE_START);
        }
      }
    }
  }

  TabContent getSelectedTab() {
    return selectedTab;
  }

  /**
   * Selection goes through the model, whose change reaches stateChanged and updates selectedTab
   * and the header. A hidden tab has view index -1, so selecting it clears the selection.
   */
  TabContent selectTab(TabContent content) {
    TabContent prev = getSelectedTab();
    int tabIndex = owner.tabModel.indexOfTab(content);
    int viewIndex = owner.tabModel.toViewIndex(tabIndex);
    owner.tabModel.setSelectedIndex(viewIndex);

    return prev;
  }

  boolean isPoppedOut(TabContent tab) {
    return popoutWindows.containsKey(tab);
  }

  /**
   * The result follows the model's tab order, not the map's, and includes only tabs that have a
   * dialog entry.
   */
  List getPoppedOutTabs() {
    List poppedOutTabs = new ArrayList(popoutWindows.size());

    List allTabs = owner.tabModel.getTabs();
    for (Iterator it = allTabs.iterator(); it.hasNext();) {
      TabContent tc = (TabContent) it.next();
      if (!popoutWindows.containsKey(tc)) {
        continue;
      }

      poppedOutTabs.add(tc);
    }

    return poppedOutTabs;
  }

  TabPopoutDialog getPopoutWindow(TabContent tab) {
    return (TabPopoutDialog) popoutWindows.get(tab);
  }

  /**
   * Hiding first removes the tab's content from the tabbed pane before the new dialog adds that
   * same component to its own content pane.
   */
  void popOut(TabContent tab) {
    owner.tabModel.hideTab(tab);

    TabPopoutDialog popout = owner.createPopoutWindow(tab);
    // Disposing on close is what makes windowClosed fire, and that event sends the tab back
    // through dockTab.
    popout.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    popoutWindows.put(tab, popout);

    popout.addWindowListener(new PopoutWindowListener(this, tab));
    popout.setVisible(true);
  }

  void dockTab(TabContent tab) {
    // The entry is removed before dispose, so a repeated call, such as one from the window-closed
    // listener, finds no dialog and skips dispose. showTab also leaves an already visible tab
    // unchanged.
    TabPopoutDialog popout = (TabPopoutDialog) popoutWindows.remove(tab);
    if (popout != null) {
      popout.dispose();
    }

    owner.tabModel.showTab(tab);
    selectTab(tab);
  }
}
