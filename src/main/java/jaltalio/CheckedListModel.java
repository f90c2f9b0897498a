/*
 * Combo-box model that keeps a state per tag: selected, deselected or indeterminate. The tags are
 * listed in sorted order. States live in an insertion-ordered map, and a separately sorted key
 * list serves index lookups; setStates rebuilds that list, while setState edits the map in place.
 * Each change goes through fireStatesChanged, which recomputes the indeterminate flag and passes
 * the old and new maps to the registered listeners. It fires a Swing contents change only when the
 * two maps differ.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class CheckedListModel
    extends DefaultComboBoxModel implements CheckableModel {

  /**
   * Maps each Tag to its SelectionState in insertion order; getStates returns this live map
   * itself.
   */
  private Map states = new LinkedHashMap();
  /**
   * Keys of states sorted by natural order, so tags must be Comparable; setStates must run once
   * before getItemAt, since the list starts out null.
   */
  private List sortedKeys;
  private boolean indeterminate;
  private Collection listeners = new LinkedHashSet();

  public Map getStates() {
    return states;
  }

  /**
   * Builds a fresh map, so tags named in neither collection leave the model entirely; a tag in
   * both ends SELECTED because selections are applied second. Either argument may be null.
   */
  public void applySelections(Collection deselections, Collection selections) {
    Map newStates = new LinkedHashMap();
    if (deselections != null) {
      for (Object deselection : deselections) {
        Tag tag = (Tag)deselection;
        newStates.put(tag, SelectionState.DESELECTED);
      }
    }
    if (selections != null) {
      for (Object select : selections) {
        Tag tag = (Tag)select;
        // Removing before putting moves the tag to the end of insertion order instead of keeping
        // its deselected slot.
        newStates.remove(tag);
        newStates.put(tag, SelectionState.SELECTED);
      }
    }
    setStates(newStates);
  }

  public void setStates(Map newStates) {
    Map oldStates = states;
    states = newStates;
    sortedKeys = new ArrayList(newStates.keySet());
    Collections.sort(sortedKeys);
    fireStatesChanged(oldStates, states);
  }

  public Set getSelected() {
    return collectWithState(states, SelectionState.SELECTED);
  }

  /**
   * Identity comparison works because SelectionState is an enum; the result keeps the map's
   * iteration order.
   */
  static Set collectWithState(Map stateMap, SelectionState state) {
    Set stateTags = new LinkedHashSet();
    for (Iterator iterator = stateMap.entrySet().iterator(); iterator
        .hasNext();) {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (entry.getValue() == state) {
        stateTags.add(entry.getKey());
      }
    }
    return stateTags;
  }

  public void setState(Tag tag, SelectionState state) {
    // Snapshot taken first because the map is changed in place below and listeners need the prior
    // contents. The sorted key list is left untouched, so a tag not already present gets a state
    // but no index.
    LinkedHashMap oldStates = new LinkedHashMap(states);
    states.remove(tag);
    states.put(tag, state);
    fireStatesChanged(oldStates, states);
  }

  /**
   * Tags absent from the map read as DESELECTED.
   */
  public SelectionState getState(Tag tag) {
    SelectionState state = (SelectionState)states.get(tag);
    if (state == null) {
      state = SelectionState.DESELECTED;
    }
    return state;
  }

  public int getSize() {
    return states.size();
  }

  public Tag getItemAt(int index) {
    return (Tag)sortedKeys.get(index);
  }

  public Object getElementAt(int index) {
    return getItemAt(index);
  }

  private void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
  }

  public boolean isIndeterminate() {
    return indeterminate;
  }

  /**
   * True when at least one tag is INDETERMINATE, e.g. {A:SELECTED, B:INDETERMINATE} gives true.
   */
  protected void updateIndeterminate() {
    setIndeterminate(false);
    for (Iterator i = states.values().iterator(); i.hasNext();) {
      SelectionState value = (SelectionState)i.next();
      if (value == SelectionState.INDETERMINATE) {
        setIndeterminate(true);
        break;
      }
    }
  }

  /**
   * Accepts a Collection of tags or a String resolved by TagSelector.resolveNames; any other
   * value, null included, changes nothing.
   */
  @Override
  public void setSelection(Object value) {
    Collection selections = null;

    if (value instanceof Collection) {
      selections = (Collection)value;
    } else if (value instanceof String) {
      selections = TagSelector.resolveNames((String)value);
    } else {
      return;
    }

    // save the current states about entries not in the selection set
    Map<Tag, SelectionState> newStates = new LinkedHashMap<Tag, SelectionState>(states);
    for (Object item : states.entrySet()) {
      Map.Entry entry = (Map.Entry)item;
      Tag tag = (Tag)entry.getKey();
      SelectionState state = (SelectionState)entry.getValue();
      // Only tags that were SELECTED and are absent from the new selection turn DESELECTED; e.g.
      // {A:SELECTED, B:INDETERMINATE} with selection {C} gives A deselected, B unchanged, C
      // selected and appended.
      if (!selections.contains(tag) && state == SelectionState.SELECTED) { 
        newStates.put(tag, SelectionState.DESELECTED);
      }
    }

    // Update internal current selection set
    for (Tag selected : (java.util.Collection<Tag>)selections) {
      newStates.remove(selected);
      newStates.put(selected, SelectionState.SELECTED);
    }
    
    // set the new set of states
    setStates(newStates);
  }

  @Override
  public Object getSelection() {
    return getSelected();
  }

  /**
   * Refreshes the indeterminate flag before list listeners react to the event.
   */
  protected void fireContentsChanged(Object source, int index0, int index1) {
    updateIndeterminate();
    super.fireContentsChanged(source, index0, index1);
  }

  public void addListener(ModelChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Listeners are called even when nothing changed; only the Swing event is skipped for equal
   * maps, and for an empty model its range is 0 to -1.
   */
  protected void fireStatesChanged(Map oldStates, Map states) {
    updateIndeterminate();
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      ModelChangeListener listener = (ModelChangeListener)iterator.next();
      listener.onStatesChanged(oldStates, states);
    }
    if (states != null && !states.equals(oldStates)) {
      fireContentsChanged(this, 0, getSize() - 1);
    }
  }
}
