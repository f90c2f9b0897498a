package jaltalio;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Defines a specification of the content and decorations for a tab page view.
 */
public interface TabContent {
  /**
   * Get the tab title for this tab definition.
   */
  String getTitle();

  /**
   * Get the tooltip text for this tab.
   */
  String getTooltip();

  /**
   * Get the tab specific icon.
   */
  Icon getIcon();

  /**
   * Get the collection of icons to apply to the dialog window when this tab is popped out.
   */
  List getWindowIcons();

  /**
   * Get the component that represents the tab's main body.
   */
  JComponent getContent();

  /**
   * Get the component that represents the header components for the tab.
   */
  JComponent getHeaderComponent();
}
