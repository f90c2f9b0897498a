/*
 * Docks a popped-out tab back into its pane when that tab's dialog closes, by calling
 * PopoutManager.dockTab with the tab this listener was built for.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PopoutWindowListener extends WindowAdapter {
  final TabContent tab;
  final PopoutManager manager;

  PopoutWindowListener(PopoutManager manager, TabContent tab) {
    super();
    this.manager = manager;
    this.tab = tab;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    manager.dockTab(tab);
  }
}
