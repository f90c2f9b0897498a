/*
 * Watches the editor currently shown in a PresetEditorPanel. On each change it copies the editor's
 * text into the preset, then passes the same event to every listener registered on the panel.
 */
package jaltalio;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the preset when the underlying editor has changed.
 */
class PresetChangeListener2 implements ChangeListener {
  final Preset preset;
  final PresetEditorPanel editor;

  PresetChangeListener2(PresetEditorPanel editor, Preset preset) {
    this.editor = editor;
    this.preset = preset;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    String contents = editor.currentEditor.getText();
    // Without a preset nothing is stored, but the panel's listeners are still notified.
    if (preset != null) {
      preset.setContents(contents);
    }

    for (Iterator it = editor.listeners.iterator(); it.hasNext();) {
      ((ChangeListener) it.next()).stateChanged(e);
    }
  }
}
