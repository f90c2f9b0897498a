package jaltalio;

/**
 * Listens for insertion, removal, modification, and re-ordering of the tabs in a TabModel.
 */
public interface TabModelListener {
  /**
   * Called when a visible tab is added to the model.
   * 
   * @param model
   *          the tab model that this tab was added to, used as the source of the event.
   * @param index
   *          the view index where the added tab should be viewed.
   */
  public void tabInserted(Object model, int index);

  /**
   * Called when a visible tab is removed from the model.
   * 
   * @param model
   *          the tab model that this event originated from, used as the source of the event.
   * @param index
   *          the view index where the removed tab was viewed.
   */
  public void tabRemoved(Object model, int index);

  /**
   * Called when a tab has moved to another view location.
   * 
   * @param model
   *          the tab model that this event originated from, used as the source of the event.
   * @param oldIndex
   *          the view index of the tab before re-ordering.
   * @param newIndex
   *          the view index of the tab after re-ordering.
   */
  public void tabMoved(Object model, int oldIndex, int newIndex);

  /**
   * Called when a currently visible tab has had its content updated.
   * 
   * @param model
   *          the tab model that this event originated from, used as the source of the event.
   * @param index
   *          the view index of the tab that was updated.
   */
  public void tabUpdated(Object model, int index);
}
