/*
 * Adapts table change notifications to a ChangeListener. Each TableModelEvent, whatever its rows
 * or type, is replaced with a ChangeEvent whose source is the preset manager panel and handed to
 * the wrapped listener.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Simple delegate to convert a TableModelEvent into a ChangeEvent
 */
class TableModelChangeForwarder implements TableModelListener {
  final PresetManagerPanel presetManager;
  final ChangeListener changeListener;

  TableModelChangeForwarder(PresetManagerPanel presetManager, ChangeListener wrappedListener) {
    super();
    this.presetManager = presetManager;
    this.changeListener = wrappedListener;
  }

  @Override
  public void tableChanged(TableModelEvent paramTableModelEvent) {
    // Row and column details are dropped, so the wrapped listener only learns that the table
    // changed.
    ChangeEvent e = new ChangeEvent(presetManager);
    changeListener.stateChanged(e);
  }
}
