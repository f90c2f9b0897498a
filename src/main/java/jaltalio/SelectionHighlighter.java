package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import com.garravik.product.simmerge.OperationMode;

/**
 * Tracks which model field the mouse is over and moves a highlight border and the header hint icon
 * to match.
 */
class SelectionHighlighter {

  final StartMergeFrame owner;

  final int selectionLevel = 1;
  DiffSide pendingSelection;
  Component selectedComponent;

  DiffSide currentPane;

  SelectionHighlighter(StartMergeFrame frame) {
    this.owner = frame;
    currentPane = null;
    pendingSelection = null;
    selectedComponent = null;
  }

  /**
   * Add a MouseListener to a component
   *
   * @param c - the component to add the listener to
   * @param pane - the pane containing the component
   */
  public void addPaneListener(Component c, DiffSide pane) {
    PaneMouseListener listener = new PaneMouseListener(this, pane);
    c.addMouseListener(listener);
  }

  /**
   * Add a MouseListener to a component hierarchy
   *
   * @param c - the component to start searching for listeners
   * @param pane - the pane containing the listener
   */
  public void addPaneListenersRecursive(Component c, DiffSide pane) {
    addPaneListener(c, pane);
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (Component child : children) {
        addPaneListenersRecursive(child, pane);
      }
    }
  }

  /**
   * Check if the current mouse selection is different from previous mouse selections.
   */
  void updateSelection() {
    // Comparing by reference is enough because DiffSide values are enum constants; null means no
    // pane selected.
    if (currentPane != pendingSelection) {
      applyHighlight(currentPane, pendingSelection);
      currentPane = pendingSelection;
    }
  }

  /**
   * Refresh the highlighting based on the current mouse selection.
   */
  public void refreshSelection() {
    // Passing the same pane as old and new clears and redraws its border and rebuilds the icon,
    // e.g. after a mode change.
    applyHighlight(currentPane, currentPane);
  }

  /**
   * Apply a consistent rendering policy for the specified panes
   *
   * @param oldPane the previous highlighted pane
   * @param newPane the pane to highlight
   */
  void applyHighlight(DiffSide oldPane, DiffSide newPane) {
    // Merge mode adds the output layer to the hint icon.
    boolean isMerge = owner.operationMode == OperationMode.MERGE;

    // The old border is cleared before the new one is set, so when both panes are the same the
    // highlight is kept.
    if (oldPane != null) {
      switch (oldPane) {
        case Base:
          clearBorder(owner.baseModelField);
          break;
        case Left:
          clearBorder(owner.leftModelField);
          break;
        case Right:
          clearBorder(owner.rightModelField);
          break;
        case Output:
          clearBorder(owner.outputModelField);
          break;
      }
    }

    if (newPane != null) {
      owner.hintLabel.setIcon(buildIcon(newPane, isMerge));
      switch (newPane) {
        case Base:
          setHighlightBorder(owner.baseModelField);
          break;
        case Left:
          setHighlightBorder(owner.leftModelField);
          break;
        case Right:
          setHighlightBorder(owner.rightModelField);
          break;
        case Output:
          setHighlightBorder(owner.outputModelField);
          break;
      }
    } else {
      owner.hintLabel.setIcon(buildIcon(null, isMerge));
    }
  }

  /**
   * Clear all borders from the specified component.
   *
   * @param c a component.
   */
  void clearBorder(ModelPanel c) {
    c.getEditor().setBorder(null);
  }

  /**
   * Set the border of the specified component to the sim highlight color.
   *
   * @param c a component.
   */
  void setHighlightBorder(ModelPanel c) {
    // The border color follows the theme in force at the time of the call.
    Color theme = DarkModeChecker.isDarkMode() ? ThemeColors.HIGHLIGHT_BORDER_DARK
        : ThemeColors.HIGHLIGHT_BORDER_LIGHT;
    c.getEditor().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, theme));
  }

  /**
   * Build the appropriate icon for display in the info panel header
   *
   * @param theSelectedPane - the pane of the selected source
   * @param isMerge - true if in merge mode
   * @return the appropriate icon for the info panel header
   */
  Icon buildIcon(DiffSide theSelectedPane, boolean isMerge) {
    // The base relationship image is always first; the output layer and the highlight layer are
    // added on top in that order.
    ArrayList<Icon> iconList = new ArrayList<>();
    iconList.add(IconLoader.load("model_relationships_light_mode.png",
        "model_relationships_dark_mode.png"));
    if (isMerge) {
      iconList.add(IconLoader.load("model_relationships_output_light_mode.png",
          "model_relationships_output_dark_mode.png"));
    }
    if (theSelectedPane != null) {
      switch (theSelectedPane) {
        case Base:
          iconList.add(IconLoader.load("model_relationships_highlight_base_light_mode.png",
              "model_relationships_highlight_base_dark_mode.png"));
          break;
        case Left:
          iconList.add(IconLoader.load("model_relationships_highlight_left_light_mode.png",
              "model_relationships_highlight_left_dark_mode.png"));
          break;
        case Right:
          iconList.add(IconLoader.load("model_relationships_highlight_right_light_mode.png",
              "model_relationships_highlight_right_dark_mode.png"));
          break;
        case Output:
          iconList.add(IconLoader.load("model_relationships_highlight_output_light_mode.png",
              "model_relationships_highlight_output_dark_mode.png"));
          break;
      }
    }
    // A single image is returned directly; with two or three layers, e.g. base plus output plus
    // highlight, they are combined.
    return (iconList.size() == 1 ?
        iconList.get(0) :
        new IconList(iconList));
  }
}
