package jaltalio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Panel that provides the appropriate editor interface for the highlighted preset
 */
public class PresetEditorPanel extends JPanel {
  private final InputPanel emptyEditor;
  private final ScriptEditorPanel commandsEditor;
  private final FilePathPanel fileEditor;

  InputPanel currentEditor;
  private final GroupLayout layout;
  final List listeners = new ArrayList();
  private ChangeListener editorListener;

  public PresetEditorPanel(JDialog dialog) {
    super();

    this.emptyEditor = new InputPanel();
    this.commandsEditor = new ScriptEditorPanel(dialog);
    this.fileEditor = new FilePathPanel();
    // The empty editor starts in the layout; setPreset later swaps editors in place through
    // GroupLayout.replace.
    this.currentEditor = emptyEditor;

    this.layout = new GroupLayout(this);
    layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(currentEditor));
    layout.setVerticalGroup(layout.createSequentialGroup().addComponent(currentEditor));
    setLayout(layout);
  }

  /**
   * Changes the visual editor, if required, to support the format of the given preset, and
   * populates it with the value of the preset. (sets the border to have the name of the preset).
   *
   * @param preset
   *          the preset to be edited.
   */
  public void setPreset(Preset preset) {
    // Detach first so that setText below does not report the new preset's contents back to the old
    // preset as an edit.
    currentEditor.removeChangeListener(editorListener);

    InputPanel editor = currentEditor;
    // A preset whose kind is neither Commands nor File keeps whatever editor is currently shown.
    if (preset == null) {
      editor = emptyEditor;
    } else if (preset.getValue().getKind() == SourceKind.Commands) {
      editor = commandsEditor;
    } else if (preset.getValue().getKind() == SourceKind.File) {
      editor = fileEditor;
    }

    if (editor != currentEditor) {
      layout.replace(currentEditor, editor);
      currentEditor = editor;
    }

    if (preset != null) {
      setBorder(BorderFactory.createTitledBorder(
          LocalizedMessages.formatGlobal(
              MessageKey.script_config_presets_preset_script_border_title, preset.getName())));

      // A new listener is bound to each preset, so edits always go to the preset that is currently
      // shown.
      editorListener = new PresetChangeListener2(this, preset);

      currentEditor.setText(preset.getValue().getContents());
      // Attached after setText, so loading the contents does not trigger a change event.
      currentEditor.addChangeListener(editorListener);
    } else {
      setBorder(BorderFactory.createEmptyBorder());
    }
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }
}
