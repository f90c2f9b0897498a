/*
 * Toggle action that switches color highlighting of changes in the compared models on or off. Its
 * selected state mirrors the colorHiliteModels setting: the setting is read at construction, and
 * each activation flips it, updates the selected state and runs a HighlightChangesTask for the new
 * value. highlightModels and clearHiliteColors can also be called directly. Both return without
 * doing anything when MATLAB is not supported.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Color Highlight Changes
 *
 */
public class HiliteChangesAction extends AbstractAction {
   private static final Logger logger = LoggerFactory.getLogger(HiliteChangesAction.class);

   private final JFrame frame;
   private FileReviewSource session;
   private MatlabSessionHolder context;

   public HiliteChangesAction(JFrame f, FileReviewSource s, MatlabSessionHolder gg) {
      super(LocalizedMessages.translateGlobal(MessageKey.action_hilite_changes));

      frame = f;
      session = s;
      context = gg;

      // load icons
      putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H,
            InputEvent.CTRL_DOWN_MASK));
      putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_H);
      putValue(AbstractAction.LARGE_ICON_KEY, IconLoader.loadIcon("model_16.png",
              "model_dark_mode_16.png"));
      putValue(AbstractAction.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_hilite_changes));
      // check property to set selected state...
      putValue(AbstractAction.SELECTED_KEY,
            ((Boolean) SimDiffSettings.getInstance().colorHiliteModels.get()).booleanValue());
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The new value is persisted before the task runs, so the stored setting changes even if
      // highlighting does not complete.
      boolean newFlag = !((Boolean) SimDiffSettings.getInstance().colorHiliteModels.get()).booleanValue();
      SimDiffSettings.getInstance().colorHiliteModels.set(Boolean.valueOf(newFlag));
      setSelected(newFlag);

      logger.info("Color hilite models property set to: " + newFlag);

      // highlight models
      highlightModels(newFlag);
   }

   // Clears the hiliting-colors variable in the MATLAB session.
   public void clearHiliteColors() {
      if (!ErrorDialogFactory.isMatlabSupported()) {
         return;
      }

      try {
         // MATLAB errors while clearing are only logged, and the caller is not told whether the
         // variable was removed.
         MatlabConnection2 connection = ErrorDialogFactory.getSession(context.getMatlab());
         connection.clearVariable("simmerge_hiliting_colors_set");
      }
      catch (MatlabException ex) {
         logger.error("An error occurred while trying to clear hiliting colors vble: simmerge_hiliting_colors_set", ex);
      }
   }

   public void highlightModels(boolean colorHilite) {
      if (!ErrorDialogFactory.isMatlabSupported()) {
         return;
      }

      // Without an acquired installation nothing is highlighted, yet the setting already flipped
      // in actionPerformed stays as it is.
      MatlabInstall install = context.acquireMatlab(frame);
      if (install == null) {
         return;
      }

      logger.info("Color highlighting models...");
      HighlightChangesTask task = new HighlightChangesTask(session, session.getSettings(),
            session.getPaths().getBasePath(), session.getPaths().getTargetPath(), install, colorHilite);
      final Thread thread = new Thread(task);

      String progressTitle;
      String errorMsg;
      // The same task serves both directions. The flag only selects the progress title and the
      // failure message passed to the progress handler.
      if (colorHilite) {
         progressTitle = LocalizedMessages.translateGlobal(MessageKey.title_hilite_progress);
         errorMsg = LocalizedMessages.translateGlobal(MessageKey.msg_hilite_failed);
      } else {
         progressTitle = LocalizedMessages.translateGlobal(MessageKey.title_unhilite_progress);
         errorMsg = LocalizedMessages.translateGlobal(MessageKey.msg_unhilite_failed);
      }

      ProgressDialog progressDialog = new ProgressDialog(frame, progressTitle, true);
      progressDialog.setListener(new HiliteProgressHandler(this, progressDialog, "Highlight Models", errorMsg, progressTitle));
      progressDialog.getListener().setCloseOnComplete(true);
      progressDialog.getListener().setCloseOnCancel(true);

      progressDialog.setTask(task);
      UiUtils.centerOnOwner(progressDialog);

      // The worker thread starts before the dialog is shown, so the task runs while setVisible
      // waits for the dialog to close.
      thread.start();
      progressDialog.setVisible(true);
   }

   /**
    * Returns the label given to the super constructor unless NAME was changed later.
    */
   public String getName() {
      return (String)getValue(AbstractAction.NAME);
   }

   /** Whether the models are shown with their changes highlighted. */
   public boolean isShowingHighlights() {
      return isSelected();
   }

   public boolean isSelected() {
      return (Boolean) getValue(AbstractAction.SELECTED_KEY);
   }

   public void setSelected(boolean selected) {
      putValue(AbstractAction.SELECTED_KEY, Boolean.valueOf(selected));
   }
}
