package jaltalio;

import com.ibm.icu.util.Calendar;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class RefreshAction extends AbstractAction {

  private static final Logger LOG = LoggerFactory.getLogger(RefreshAction.class);

  /**
   * Icon of the refresh action.
   */
  public static final ImageIcon REFRESH_ICON = IconLoader.load("refresh_24.png", "refresh_dark_mode_24.png");  //$NON-NLS-1$//$NON-NLS-2$

  private final SystemEventChoiceHandler saveSystemHandler;
  private final SystemEventChoiceHandler unsavedChangesHandler;

  private JFrame frame;
  private FileReviewSource model;
  private MatlabSessionHolder modelFiles;
  private HiliteChangesAction resultsView;
  final MergeFrame diffController;
  
  public RefreshAction(JFrame frame, FileReviewSource model, MatlabSessionHolder modelFiles,
      HiliteChangesAction resultsView, MergeFrame diffController) {
    this.frame = frame;
    this.model = model;
    this.modelFiles = modelFiles;
    this.resultsView = resultsView;
    this.diffController = diffController;
    this.putValue(Action.LARGE_ICON_KEY, REFRESH_ICON);
    this.putValue(Action.SHORT_DESCRIPTION, model.getOptions().isCompareOnly()
        ? LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnRefresh)
        : LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnRefresh_compare));

    saveSystemHandler = new SaveSystemPrompt(this, frame);
    unsavedChangesHandler = new UnsavedChangesPrompt(this, frame);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Failures are logged, and MATLAB causes are shown with a specific message.
    try {
      synchronizeModels();
    } catch (ModelSyncException ex) {
      LOG.error("Unable to synchronize model files", ex);
      Throwable cause = ex.getCause();
      if (cause instanceof MatlabException) {
        MatlabException cause2 = (MatlabException)cause;
        ErrorDialogs.showError(ErrorDialogFactory.describe(cause2));
      } else {
        ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_synchronize));
      }
    }
  }

  /**
   * Checks the models open in MATLAB for unsaved and external changes, prompting the user where
   * needed, closes models that are still open if requested and recomputes the diff results.
   *
   * @return <code>true</code> if the models have been synchronized, <code>false</code> otherwise.
   * @throws ModelSyncException
   *           If an error occurs while trying to synchronize the models.
   */
  public boolean synchronizeModels() throws ModelSyncException {
    LOG.info("Synchronizing..."); //$NON-NLS-1$

    MergeWorkspace workspace = model.getWorkspace();

    // if MATLAB is available
    if (ErrorDialogFactory.isMatlabAvailable()) {

      try {
        // initialize connection to MATLAB
        MatlabConnection2 matlab = ErrorDialogFactory.connectionOf(modelFiles.getMatlab());

        // compute the real start time of the model
        long matlabTime = matlab.getLastModified().getTime();
        long systemTime = Calendar.getInstance().getTimeInMillis();
        long modelLoadTimeStart = model.getSessionTimes().getStartTime().getTime();

        // Maps the session start onto MATLAB's clock: with matlabTime 10,000, systemTime 9,000 and
        // session start 4,000, this gives 5,000, so clock skew between the two hosts cancels out.
        Date fromTime = new Date(matlabTime - (systemTime - modelLoadTimeStart));

        // If the model comparison includes base model
        // Check for any unsaved changes in the base model
        ModelRef baseRef = null;
        if (model.getOptions().isBaseModelIncluded()) {
          baseRef = ModelRef.of(workspace.getWorkingBase());
          boolean promptForClose = matlab.isOpen(baseRef.getPath()) && matlab.isModified(baseRef.getPath());
          boolean externalChange = matlab.isExternallyChanged(baseRef, fromTime);
          UserChoice decision = resolveChange(matlab, workspace.getWorkingBase(), promptForClose,
              externalChange, model.getOptions());
          // CANCEL aborts the refresh without recomputing; later models are then not checked.
          if (decision == UserChoice.CANCEL) {
            return false;
          }
          // NO closes the model without saving, dropping its unsaved edits.
          if (decision == UserChoice.NO) {
            matlab.closeModel(baseRef.getPath(), 0);
          }
        }

        // Check for any unsaved changes in the target model
        ModelRef targetRef = ModelRef.of(workspace.getTargetFile());
        boolean promptForClose = matlab.isOpen(targetRef.getPath()) && matlab.isModified(targetRef.getPath());
        boolean externalChange = matlab.isExternallyChanged(targetRef, fromTime);
        UserChoice decision = resolveChange(matlab, workspace.getTargetFile(), promptForClose, externalChange,
            model.getOptions());
        if (decision == UserChoice.CANCEL) {
          return false;
        }
        if (decision == UserChoice.NO) {
          matlab.closeModel(targetRef.getPath(), 0);
        }

        // Check for any unsaved changes in the right model
        ModelRef rightRef = ModelRef.of(workspace.getWorkingRight());
        promptForClose = matlab.isOpen(rightRef.getPath()) && matlab.isModified(rightRef.getPath());
        externalChange = matlab.isExternallyChanged(rightRef, fromTime);
        decision = resolveChange(matlab, workspace.getWorkingRight(), promptForClose, externalChange,
            model.getOptions());
        if (decision == UserChoice.CANCEL) {
          return false;
        }
        if (decision == UserChoice.NO) {
          matlab.closeModel(rightRef.getPath(), 0);
        }

        // close any models that might be left open
        if (model.shouldCloseOpenModels()) {
          // collect the models that are still open
          ArrayList<String> closed = new ArrayList<String>(3);
          // the base model, if it is open and used for comparison
          if (model.getOptions().isBaseModelIncluded() && matlab.isOpen(baseRef.getPath())) {
            closed.add(baseRef.getPath());
          }
          // the target model, if it is open
          if (matlab.isOpen(targetRef.getPath())) {
            closed.add(targetRef.getPath());
          }
          // the right model, if it is open
          if (matlab.isOpen(rightRef.getPath())) {
            closed.add(rightRef.getPath());
          }

          if (!closed.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, n = closed.size(); i < n; i++) {
              String name = closed.get(i);
              sb.append("'");
              sb.append(name);
              sb.append("'");
              // Joins names as a list: three names give "'a', 'b' and 'c'", two give "'a' and
              // 'b'", one gives "'a'".
              if (i < n - 2) {
                sb.append(", ");
              } else if (i == n - 2) {
                sb.append(" and ");
              }
            }

            // warn the users about open models in MATLAB and get their approval to close them
            int option = JOptionPane.showConfirmDialog(frame,
                LocalizedMessages.formatGlobal(MessageKey.msg_dlg_close_models_wsDiff, sb.toString()),
                LocalizedMessages.translateGlobal(MessageKey.title_dlg_close_models_wsDiff),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Closing the dialog or answering No aborts the whole refresh.
            if (option != JOptionPane.YES_OPTION) {
              return false;
            }

            // close the models the users agreed to close in MATLAB
            for (String name : closed) {
              // The second argument 0 is passed unchanged to closeModel for each model the user
              // agreed to close.
              matlab.closeModel(name, 0);
            }
          }
        }
      } catch (MatlabException e) {
        throw new ModelSyncException(
            "Unable to check for external changes to model files", e);
      }

      try {
        // save model if in compare only mode
        if (model.getOptions().isCompareOnly()) {
          workspace.syncOutput();
        }
      } catch (IOException e) {
        throw new ModelSyncException("Unable to synchronize output model", e);
      }
    }

    // collect references to the current diff items.
    List<DiffItemRef> oldDiffItems = new ArrayList<DiffItemRef>();
    for (Iterator iterator = diffController.getTreePanel().getItems().iterator(); iterator
        .hasNext();) {
      DiffItem old = (DiffItem)iterator.next();
      DiffItemRef ref = DiffItemRef.of(old);
      // Items that yield no reference cannot be restored and are skipped.
      if (ref == null) {
        continue;
      }
      oldDiffItems.add(ref);
    }

    // recompute the diff results
    if (!diffController.runComparison(model)) {
      throw new ModelSyncException("Unable to recompute diff results");
    }

    diffController.addLogEntry(MergeLogMessage.modelSynced());

    // highlight the differences in the models if enabled in the settings
    if (SimDiffSettings.getInstance().colorHiliteModels.getValue()) {
      resultsView.highlightModels(true);
    }

    // discard all recorded edits
    MergeSession.getInstance().getIdTable().discardAllEdits();

    // resolve the references against the new diff results
    final List<DiffItem> newDiffItems = new ArrayList<DiffItem>();
    for (Iterator iterator = oldDiffItems.iterator(); iterator.hasNext();) {
      DiffItemRef ref = (DiffItemRef)iterator.next();
      DiffItem newItem = ref.resolve(model.getBaseModel().getPath());
      // Items that no longer exist in the new results are dropped.
      if (newItem == null) {
        continue;
      }
      newDiffItems.add(newItem);
    }

    // process the resolved diff items on the event dispatch thread
    EventQueue.invokeLater(new RefreshTask2(this, newDiffItems));

    return true;
  }

  /**
   * Prompt the user about unsaved and external changes of a model open in MATLAB.
   *
   * @param matlab
   *          The current connection to MATLAB.
   * @param path
   *          The model file in question.
   * @param modified
   *          flag indicates if the model is open with unsaved changes
   * @param externallyChanged
   *          flag indicates if the model file changed since the session started
   * @param options
   *          The comparison options.
   * @return The user's choice, <code>UserChoice.CANCEL</code> if the prompt was dismissed, or
   *         <code>null</code> otherwise.
   */
  private UserChoice resolveChange(MatlabConnection2 matlab, File path,  boolean modified, 
      boolean externallyChanged, ModelListener options) {
    ModelRef ref = ModelRef.of(path);

    if (modified) {
      if(options.shouldPromptSave()) {
        UserChoice choice = unsavedChangesHandler.promptForClose(CloseAction.SAVE_SYSTEM, ref.getPath());
        // if user cancels option dialog
        if(choice == null){
          return UserChoice.CANCEL;
        }else if(choice != UserChoice.YES){
          return choice;
        }
      }
      if(externallyChanged){
        // With an external change the user is asked again about saving the system, and that answer
        // is returned.
        return FileOpener.promptSaveSystem(matlab, saveSystemHandler, ref.getPath(), true); 
      }else{
        // Saves the open model in place; the boolean result is not used.
        hasUnsavedChanges(path);
      }
    }

    return null;
  }
  
  /**
   * Save the model in MATLAB if it is open with unsaved changes.
   *
   * @param file
   *          The file in question.
   * @return <code>true</code> if the model had unsaved changes and was saved,
   *         <code>false</code> otherwise.
   * @throws FileLockedException
   *           If MATLAB reports an error while checking the model.
   */
  private boolean hasUnsavedChanges(File file) {
    boolean unsaved = false;

    String modelName = ModelRef.of(file).getPath();
    if (ErrorDialogFactory.isMatlabAvailable()) {
      try {
        MatlabConnection2 matlab = ErrorDialogFactory.connectionOf(modelFiles.getMatlab());

        boolean open = matlab.isOpen(modelName);
        boolean modified = open ? matlab.isModified(modelName) : false;
        if (open && modified) {
          unsaved = true;
          matlab.saveModel(modelName);
        }
      } catch (MatlabException e) {
        LOG.error("An error occurred while checking whether a model has unsaved changes.", e);
        // Rethrown unchecked, so a failure stops the caller instead of being ignored.
        throw new FileLockedException(file, e.getMessage());
      }
    }
    return unsaved;
  }

}
