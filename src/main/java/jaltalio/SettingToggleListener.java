/*
 * Flips the stored show-start-guide setting on each click, then has the start frame refresh its
 * expand icon to match the new value.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingToggleListener implements ActionListener {

  final StartMergeFrame panel;

  SettingToggleListener(StartMergeFrame p) {
    this.panel = p;
  }

  @Override
  public void actionPerformed(ActionEvent theEvent) {
    Boolean isShowGuide = !(Boolean) SimDiffSettings.getInstance().showStartGuide.get();

    SimDiffSettings.getInstance().showStartGuide.set(isShowGuide);
    panel.updateExpandIcon();
  }
}
