/*
 * Listens to a PopoutTabbedPane's TabModel and replays each event on its JTabbedPane, mapping the
 * event's view index to a tab-list index through the model to fetch the TabContent. Insert and
 * move build entries from the content's title, icon, component and tooltip. Update rewrites those
 * four at the same position, and remove deletes the entry at the view index.
 */
package jaltalio;

import javax.swing.JTabbedPane;

/**
 * Keeps the JTabbedPane in sync with the contents and layout of the TabModel it is associated with.
 */
class TabModelSync implements TabModelListener {
  final PopoutTabbedPane tabbedPane;

  TabModelSync(PopoutTabbedPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  @Override
  public void tabInserted(Object source, int viewIndex) {
    int tabIndex = tabbedPane.tabModel.toTabIndex(viewIndex);
    TabContent tc = tabbedPane.tabModel.getTab(tabIndex);
    tabbedPane.getTabbedPane().insertTab(tc.getTitle(), tc.getIcon(), tc.getContent(),
        tc.getTooltip(), viewIndex);
  }

  @Override
  public void tabRemoved(Object source, int viewIndex) {
    tabbedPane.getTabbedPane().remove(viewIndex);
  }

  @Override
  public void tabMoved(Object source, int oldIndex, int newIndex) {
    // Selection is read before removal, because removing the selected tab changes the shared
    // model's selected index.
    boolean selected = tabbedPane.tabModel.getSelectedIndex() == oldIndex;

    JTabbedPane tabPane = tabbedPane.getTabbedPane();
    tabPane.remove(oldIndex);
    // moveTab updates the tab order before firing, so newIndex already maps to the moved tab.
    int tabIndex = tabbedPane.tabModel.toTabIndex(newIndex);
    TabContent tc = tabbedPane.tabModel.getTab(tabIndex);
    tabPane.insertTab(tc.getTitle(), tc.getIcon(), tc.getContent(), tc.getTooltip(), newIndex);

    if (selected) {
      tabPane.setSelectedIndex(newIndex);
    }
  }

  @Override
  public void tabUpdated(Object source, int viewIndex) {
    int tabIndex = tabbedPane.tabModel.toTabIndex(viewIndex);
    TabContent tc = tabbedPane.tabModel.getTab(tabIndex);

    JTabbedPane tabPane = tabbedPane.getTabbedPane();
    tabPane.setTitleAt(viewIndex, tc.getTitle());
    tabPane.setIconAt(viewIndex, tc.getIcon());
    tabPane.setComponentAt(viewIndex, tc.getContent());
    tabPane.setToolTipTextAt(viewIndex, tc.getTooltip());
  }
}
