/*
 * Reveals the model pane's temp file in the platform's file manager when the button is pressed.
 * Outside Linux it asks Explorer to select the file. On Linux it tries nautilus, then konqueror,
 * then xdg-open on the file's folder, and it shows an error dialog if the last command it tries
 * cannot be started.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.garravik.module.util.DesktopOpener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Handles button press by showing the temp file in an OS dependent manner.
 */
/* package */class TempFileOpener implements ActionListener {
  final ModelPane modelPane;
  final TempFilePane tempFilePane;

  TempFileOpener(TempFilePane tempFilePane, ModelPane modelPane) {
    this.tempFilePane = tempFilePane;
    this.modelPane = modelPane;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ModelPane.LOG.info("About to open temp file: " + tempFilePane.modelPane.tempFilePath);

    openInFileManager(tempFilePane.modelPane.tempFilePath);
  }

  private void openInFileManager(String temp_file_path) {
    try {
      if (!DesktopOpener.isLinux()) {
        String cmd[] = { "explorer", "/select,", temp_file_path };
        Runtime.getRuntime().exec(cmd);
        return;
      }

      // On Linux, try nautilus first.

      String temp_file = new File(temp_file_path).getParent();
      // exec throws only when the process cannot be started, for example when the program is
      // missing; a program that starts and then fails does not trigger the next fallback.
      try {
        String cmd[] = { "nautilus", temp_file_path };
        Runtime.getRuntime().exec(cmd);
        return;
      } catch (Exception e) {
        // fall back to konqueror
        ModelPane.LOG.warn("Tried nautilus but did not work.", e);
        try {
          String cmd[] = { "konqueror", "--select", temp_file_path };
          Runtime.getRuntime().exec(cmd);
        } catch (Exception e2) {
          ModelPane.LOG.warn("Tried konqueror but did not work.", e2);
          // simply open the folder the file is in
          String cmd[] = { "xdg-open", temp_file };
          // An exception here reaches the outer catch, which logs it and shows the error dialog.
          Runtime.getRuntime().exec(cmd);
          return;
        }

      }

    } catch (Exception e) {
      ModelPane.LOG.error("", e);
      ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_cannot_show_file_in_file_manager));

    }
  }

}
