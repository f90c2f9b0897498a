/*
 * Static UI actions that open, load and update a PRF-backed session shown in a MergeFrame.
 * openPeerReview records the chosen file's folder, loads a MergeConfig with PrfLoader and, if that
 * succeeds, replaces the current window with a new MergeFrame. updatePeerReview checks the
 * config's version, optionally upgrades it, then runs a FrameReportBuilder on a separate thread
 * and waits for it to finish. Both blocking actions switch the frame's glass pane blocking on
 * around their work and off afterwards.
 */
package jaltalio;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class PeerReviewActions
{
  private static final Logger logger = LoggerFactory.getLogger(PeerReviewActions.class);

  public static void openPeerReview(File selectedFile, Frame frame)
  {
    //keep track of the file location
    setLastPeerReviewDirectory(FileUtil.toPathString(selectedFile.getParentFile()));

    try
    {
      // The finally block releases the glass pane even if loading throws.
      UiUtils.setGlassPaneBlocking(frame, true);

      MergeConfig settings = PrfLoader.load(selectedFile);
      // A null config skips loading without any message.
      if (settings != null)
        loadPeerReview(settings, frame);
    }
    finally
    {
      UiUtils.setGlassPaneBlocking(frame, false);
    }
  }

  /***
   * Get last open peer review directory used
   * @return last file open location
   */
  public static String getLastPeerReviewDirectory() 
  {
    String result = null;

    // Falls back to the user's home directory when either the setting object or its value is
    // missing.
    LastDirectoryProperty ldp = 
        SimDiffSettings.getInstance().lastPeerReviewDir;
    if (ldp != null)
      result = (String)ldp.getValue();
    if (result == null)
    {
      logger.info("Last peer review directory property not set - falling back on user home directory");
      result = new File(System.getProperty("user.home")).getAbsolutePath();
    }
    
    return result;
  }
  
  /***
   * Set last open peer review directory used
   * @param lastPeerReviewDirectory
   */
  public static void setLastPeerReviewDirectory(
      String lastPeerReviewDirectory) 
  {
    LastDirectoryProperty ldp =
        SimDiffSettings.getInstance().lastPeerReviewDir;
    if (ldp != null)
      ldp.setValue((Object)lastPeerReviewDirectory);
    else
      logger.warn("Unable to set last open directory for peer review generation or import");
  }

  public static void loadPeerReview(MergeConfig ec, Frame f)
  {
    try
    {
      // An IOException while building the session or frame is logged at debug level and shown in
      // an error dialog. The old frame stays visible because it is hidden only after both objects
      // are built.
      PeerReviewSession ps = new PeerReviewSession(ec);

      MergeFrame frame = new MergeFrame(ps, true);

      // hide current frame
      if (f != null)
      {
        f.setVisible(false);
      }

      // show the new frame to the user
      frame.setVisible(true);
    }
    catch (IOException e)
    {
      logger.debug("error creating Peer Review Document", e);

      ErrorDialogs.showError(
          LocalizedMessages.translateGlobal(MessageKey.peer_review_load_failed_msg),
          LocalizedMessages.translateGlobal(MessageKey.peer_review_load_failed_title));
    }
  }

  public static void updatePeerReview(MergeFrame f, PeerReviewSession p)
  {
    // Every exit path, including cancel and a failed upgrade, releases the blocking set here.
    UiUtils.setGlassPaneBlocking(f, true);

    // upgrade PRF if necessary, then generate the report
    MergeConfig ec = p.getSettings();
    // A config whose title equals the schema version is offered an upgrade; declining it or a
    // failed upgrade returns without building the report.
    if (ec.getTitle().equals(MergeConfig.getSchemaVersion()))
    {
      if (JOptionPane.showConfirmDialog(f,
          LocalizedMessages.translateGlobal(
              MessageKey.prf_upgrade_warning_dlg_message),
          LocalizedMessages.translateGlobal(
              MessageKey.prf_upgrade_dlg_title),
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
      {
        UiUtils.setGlassPaneBlocking(f, false);
        return;
      }

      if (!PrfUpgrader.upgrade(ec))
      {
        ErrorDialogs.showMessage(
            LocalizedMessages.translateGlobal(
                MessageKey.prf_upgrade_error_dlg_message),
            LocalizedMessages.translateGlobal(
                MessageKey.prf_upgrade_error_dlg_title));
        UiUtils.setGlassPaneBlocking(f, false);
        return;
      }
    }
    
    // After the optional upgrade the title must equal the format version; otherwise the method
    // returns silently.
    if (!ec.getTitle().equals(MergeConfig.getFormatVersion()))
    {
      // No other version is supported
      UiUtils.setGlassPaneBlocking(f, false);
      return;
    }
    
    FrameReportBuilder rb = new FrameReportBuilder(f, p, f, ec.getFile(), false);
    Thread reportThread = new Thread(rb);
    reportThread.start();
    
    // wait until the thread is finished
    try{
      // join makes the whole update synchronous for the caller. An interrupt ends the wait early,
      // and the status check then reads whatever state the builder has reached.
      reportThread.join();
    }catch(InterruptedException ie){
      logger.warn("Problem while updating Peer Review file.", ie);
    }
    UiUtils.setGlassPaneBlocking(f, false);
    
    // Check the status and report failure
    if(rb.isCompleted()){
      logger.info("Peer Review file updated.");
    }else{
      Throwable t = rb.getError();
      logger.error("Error updating Peer Review file", t);
      
      ErrorDialogs.showError(
          LocalizedMessages.translateGlobal(MessageKey.peer_review_update_failed_msg),
          LocalizedMessages.translateGlobal(MessageKey.peer_review_update_failed_title));
    }
  }

}
