/*
 * An application-modal OK/Cancel dialog that hosts a FilterEditorPanel2 under a header with a
 * title, a message and an icon. Callers load a filter with setFilter before showing the dialog and
 * can query isFilterValid afterwards. When the dialog closes, setResult passes the result code to
 * the editor.
 */
package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Configuration dialog for filter settings. */
public class FilterConfigDialog extends OkCancelDialog {

  private final FilterEditorPanel2 filterEditor;

  public FilterConfigDialog(Window owner) {
    // APPLICATION_MODAL blocks input to every other window of the application while the dialog is
    // open.
    super(
        owner,
        translateGlobal(MessageKey.filter_config_title),
        Dialog.ModalityType.APPLICATION_MODAL);

    getHeader()
        .setHeader(translateGlobal(MessageKey.filter_config_area_title));

    getHeader()
        .setDetail(
            null,
            translateGlobal(
                MessageKey.filter_config_area_msg));

    // The icon is given as two files, one for the normal theme and one for dark mode.
    getHeader()
        .setTrailingIcon(
            IconLoader.getIcon(
                "filters_editor_32.png", "filters_editor_dark_mode_32.png"));

    filterEditor = new FilterEditorPanel2();
    getCenterPanel().setLayout(new BorderLayout());
    getCenterPanel().add(filterEditor);
  }

  public void setFilter(Filter2 filter) {
    filterEditor.setFilter(filter);
  }

  public boolean isFilterValid() {
    return filterEditor.isInputValid();
  }

  /**
   * The base class records the result first. Result 0 resets the editor's input state, but only
   * when the input is valid. Result 1 leaves the editor as it is, and any other code throws an
   * AssertionError.
   */
  @Override
  protected void setResult(int result) {
    super.setResult(result);

    switch (result) {
      case 0:
        if (filterEditor.isInputValid()) {
          filterEditor.reset();
        }
        break;
      case 1:
        break;
      default:
        throw new AssertionError("unexpected dialog result");
    }
  }
}
