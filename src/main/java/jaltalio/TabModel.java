package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultSingleSelectionModel;

/**
 * Data model for the contents and layout of a tabbed pane view.
 */
public class TabModel extends DefaultSingleSelectionModel {
  /**
   * A tab index is a position in tabs and never changes. A view index is a position in the visible
   * order, with -1 while the tab is hidden.
   */
  private final ArrayList tabs;
  /**
   * viewIndices maps a tab index to its view index; tabOrder maps a view index back to a tab
   * index. Both must be updated together.
   */
  private final ArrayList viewIndices;
  private final ArrayList tabOrder;

  private final ArrayList listeners;

  /**
   * Create a new, empty TabModel.
   */
  public TabModel() {
    super();

    this.tabs = new ArrayList();
    this.viewIndices = new ArrayList();
    this.tabOrder = new ArrayList();

    this.listeners = new ArrayList();
  }

  /**
   * Move the first index position to a new location, shuffling the position of the other tabs and
   * updating the view index of the moved tab.
   * 
   * @param fromIndex
   *          the index view of the tab to be moved.
   * @param toIndex
   *          the desired index view for the tab after moving.
   */
  public void moveTab(int fromIndex, int toIndex) {
    // fromIndex and toIndex are view indices. Example: order [2,0,1], moving 0 to 2 gives [0,1,2],
    // and tab 2's view index becomes 2.
    int ti = toTabIndex(fromIndex);

    tabOrder.remove(fromIndex);
    tabOrder.add(toIndex, Integer.valueOf(ti));
    // Every tab between the two positions, the moved tab included, gets its new view index.
    for (int ii = Math.min(fromIndex, toIndex); ii <= Math.max(fromIndex, toIndex); ++ii) {
      viewIndices.set(toTabIndex(ii), Integer.valueOf(ii));
    }

    fireTabMoved(fromIndex, toIndex);
  }

  /**
   * Add a new tab definition to this model and integrate the tab into the visible panels. The
   * default layout position for this tab will be [total tab count].
   * 
   * @param tab
   *          the new tab definition to be added. Cannot be null.
   * @see #removeTab
   */
  public void addTab(TabContent tab) {
    if (tab == null) {
      throw new IllegalArgumentException("cannot add null tab");
    }

    // A new tab is appended at the end of both tabs and the visible order.
    int ti = viewIndices.size();
    int vi = tabOrder.size();

    tabs.add(tab);
    viewIndices.add(vi);
    tabOrder.add(ti);

    fireTabInserted(vi);
  }

  /**
   * Hide the specified TabContent from the visible model.
   * 
   * @param tab
   *          the tab to be hidden from the view.
   */
  public void hideTab(TabContent tab) {
    if (tab == null) {
      throw new IllegalArgumentException("cannot remove null tab from view");
    }

    int index = indexOfTab(tab);
    if (index >= 0) {
      hideTab(index);
    }
  }

  /**
   * Hide the specified tab index from the visible model.
   * 
   * @param tabIndex
   *          the index number of the tab to be hidden from the view.
   */
  public void hideTab(int tabIndex) {
    checkTabIndex(tabIndex);

    int index = toViewIndex(tabIndex);
    // A tab that is already hidden is ignored, so a repeated hide fires no event.
    if (index != -1) {
      viewIndices.set(tabIndex, -1);
      tabOrder.remove(index);

      // Every tab after the removed position moves up one view slot.
      shiftViewIndices(index, -1);

      fireTabRemoved(index);
    }
  }

  /**
   * Restore the specified TabContent to the visible model.
   * 
   * @param tab
   *          the tab to be restored to the view.
   */
  public void showTab(TabContent tab) {
    if (tab == null) {
      throw new IllegalArgumentException("cannot restore null tab to view");
    }

    int index = indexOfTab(tab);
    if (index >= 0) {
      showTab(index);
    }
  }

  /**
   * Restore the specified tab index to the visible model.
   * 
   * @param tabIndex
   *          the index number of the tab to be restored to the view.
   */
  public void showTab(int tabIndex) {
    checkTabIndex(tabIndex);

    int index = ((Integer) viewIndices.get(tabIndex)).intValue();
    if (index == -1) {
      // A restored tab always goes to the end of the visible order, not back to its old position.
      int targetIndex = tabOrder.size();
      viewIndices.set(tabIndex, targetIndex);
      tabOrder.add(tabIndex);

      // targetIndex is the last position, so this shift visits no tabs and changes nothing.
      shiftViewIndices(targetIndex + 1, 1);
      fireTabInserted(targetIndex);
    }
  }

  /**
   * Notify the listeners that the given tab definition has been updated in the visible model.
   * 
   * @param tab
   *          the tab content. Cannot be null.
   * @see #addTab
   */
  public void removeTab(TabContent tab) {
    if (tab == null) {
      throw new IllegalArgumentException("cannot remove null tab from view");
    }

    int index = indexOfTab(tab);
    if (index >= 0) {
      removeTab(index);
    }
  }

  /**
   * Notify the listeners that the tab at the given index position has been updated.
   * 
   * @param index
   *          the tab index.
   */
  public void removeTab(int index) {
    checkTabIndex(index);

    // The tab must be visible; for a hidden tab this passes -1 to the listeners.
    index = toViewIndex(index);
    fireTabUpdated(index);
  }

  /**
   * Get the tab definition object at the given index.
   * 
   * @param tabIndex
   *          the tab index to be accessed.
   * @return the tab content at the specified index in this model.
   * @throws IndexOutOfBoundsException
   *           if the index is less than zero or beyond the current collection size.
   */
  public TabContent getTab(int tabIndex) {
    return (TabContent) tabs.get(tabIndex);
  }

  public int indexOfTab(TabContent tab) {
    for (int ii = 0; ii < tabs.size(); ++ii) {
      // Matching uses equals, so the first equal tab wins, while PopoutManager keys its windows by
      // identity.
      if (tab.equals(tabs.get(ii))) {
        return ii;
      }
    }

    return -1;
  }

  /**
   * Get a copy of the collection of tabs that belong to this model.
   * 
   * @return all of the registered tabs in this collection.
   */
  public List getTabs() {
    return new ArrayList(tabs);
  }

  public int toViewIndex(int tabIndex) {
    return ((Integer) viewIndices.get(tabIndex)).intValue();
  }

  public int toTabIndex(int viewIndex) {
    return ((Integer) tabOrder.get(viewIndex)).intValue();
  }

  public void addTabListener(TabModelListener listener) {
    listeners.add(listener);
  }

  protected void fireTabInserted(int index) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ((TabModelListener) it.next()).tabInserted(this, index);
    }
  }

  protected void fireTabRemoved(int index) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ((TabModelListener) it.next()).tabRemoved(this, index);
    }
  }

  protected void fireTabMoved(int fromIndex, int toIndex) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ((TabModelListener) it.next()).tabMoved(this, fromIndex, toIndex);
    }
  }

  protected void fireTabUpdated(int index) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ((TabModelListener) it.next()).tabUpdated(this, index);
    }
  }

  void shiftViewIndices(int index, int delta) {
    int vi, ti;

    // Walks the visible order from the given view index and adjusts each tab's stored view index
    // by delta.
    for (int ii = index; ii < tabOrder.size(); ++ii) {
      ti = ((Integer) tabOrder.get(ii)).intValue();
      vi = ((Integer) viewIndices.get(ti)).intValue();

      viewIndices.set(ti, vi + delta);
    }
  }

  void checkTabIndex(int index) {
    if ((index < 0) || (index >= tabs.size())) {
      throw new IndexOutOfBoundsException("tab index '" + String.valueOf(index)
          + "' is out of bounds");
    }
  }
}
