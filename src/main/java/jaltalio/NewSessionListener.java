/*
 * Starts a fresh session from the New Session menu item. After the user confirms, it locates the
 * command-line executable in the install directory and adds the current JMI port if that is
 * enabled. It then saves settings, launches the executable as a separate process and exits this
 * one. Cancelling, a missing executable or a failed launch leave the current session running.
 */
package jaltalio;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class NewSessionListener implements ActionListener {

  final MainMenuBar menuBar;

  NewSessionListener(MainMenuBar m) {
    this.menuBar = m;
  }

  @Override
  public void actionPerformed(ActionEvent theEvent) {
    // ask the user to confirm before we start a new session
    final String message = ErrorDialogs
        .wrapText(LocalizedMessages.translateGlobal(MessageKey.dlg_msg_start_new_session));
    int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(menuBar), message,
        LocalizedMessages.translateGlobal(MessageKey.dlg_title_start_new_session),
        JOptionPane.OK_CANCEL_OPTION);
    if (result == JOptionPane.OK_OPTION) {
      // get the installation directory to find the cmd line executable
      File exeFile = new File(SimMerge.getInstallDirectory(),
          Platform.isWindows() ? "jaltalio.exe" : "jaltalio");
      // The executable name is chosen per platform, e.g. "jaltalio.exe" on Windows; if it is not a
      // regular file, an error is shown and nothing is launched.
      if (exeFile.isFile()) {
        // Stays empty unless JMI is enabled and the port lookup succeeds; otherwise it becomes
        // e.g. " -jmi 31415". A failed lookup warns the user, but the new session still starts
        // without the option.
        String jmiPortNumberOption = "";
        if (ErrorDialogFactory.isJmiEnabled()) {
          try {
            // note the space
            jmiPortNumberOption = " -jmi " + Integer.toString(ErrorDialogFactory.getJmiPort());
          } catch (MatlabException e1) {
            final String matlabUnavailable = "Unable to look up MATLAB port.  MATLAB interaction will not work correctly in the new session.";
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(menuBar), matlabUnavailable,
                "MATLAB Connection", JOptionPane.ERROR_MESSAGE);
            MainMenuBar.log.error(matlabUnavailable, e1);
          }
        }
        final String cmdString;
        try {
          if (Platform.isWindows()) {
            // cmd /C start /B launches the executable without a new window; the empty "" is
            // start's title argument, so the quoted path is not taken as the title.
            cmdString = new StringBuilder("cmd.exe /C \"start /B \"\" \"")
                .append(FileUtil.quotePath(exeFile)).append("\"").append(jmiPortNumberOption)
                .append("\"").toString();
          } else {
            // the command sh runs, passed to it as one argument below
            cmdString = new StringBuilder("\"").append(FileUtil.quotePath(exeFile)).append("\"")
                .append(jmiPortNumberOption).toString();
          }
          SwingUtilities.getWindowAncestor(menuBar);

          // Settings are written before the new process starts and this one exits.
          SimDiffSettings.getInstance().save();
          // now start the command line Sim Merge
          // exec(String) would split the sh command at its spaces
          if (Platform.isWindows()) {
            Runtime.getRuntime().exec(cmdString);
          } else {
            // sh -c receives the whole string as one argument, so the shell itself parses the
            // quotes around the path.
            Runtime.getRuntime().exec(new String[] { "sh", "-c", cmdString });
          }
          // Exit is reached only when exec did not throw; an IOException is logged and this
          // session keeps running.
          AppUtils.exit(ExitStatus.SUCCESS);
        } catch (IOException e) {
          // log the failure
          MainMenuBar.log.error(e.toString());
        }
      } else {
        MainMenuBar.log.error("New session cannot be started - Executable cannot be located: "
            + FileUtil.quotePath(exeFile));
        ErrorDialogs.showError(
            LocalizedMessages.translateGlobal(MessageKey.dlg_msg_cant_start_new_session),
            LocalizedMessages.translateGlobal(
                com.garravik.component.l10n.messages.CommonMessageKey.error));
      }
    } else {
      MainMenuBar.log.info("New session cancelled by user");
    }
  }
}
