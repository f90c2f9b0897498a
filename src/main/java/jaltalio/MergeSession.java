/*
 * Process-wide merge session state reached through getInstance, which always returns the single
 * instance that MergeSessionHolder creates. setModel starts a new session: it replaces the model
 * and resets element states, the id cache, the undo manager, the pending factory and the dirty
 * flag. Actions read the element states while they execute.
 */
package jaltalio;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton holding the state of the current merge session.
 */
public class MergeSession {

   private static final Logger log = LoggerFactory.getLogger(MergeSession.class);

   /**
    * Passed to every action that MergeActionExecutor runs.
    */
   private HashMap elementStates = new HashMap();
   MergeUndoManager idTable = new MergeUndoManager();
   private IdCache context;
   private BlockPathFactory pending;
   private boolean dirty = false;
   private ReviewSource model;

   MergeSession() {
   }

   public static MergeSession getInstance() {
      return MergeSessionHolder.session;
   }

   public void setModel(final ReviewSource model) {
      this.model = model;
      this.elementStates = new HashMap();
      // The model must not be null; its choice of external ids sets how the new IdCache is built.
      final boolean useExternalIds = model.usesExternalIds();
      this.context = new IdCache(useExternalIds);
      this.idTable = new MergeUndoManager();
      this.pending = null;
      this.dirty = false;
   }

   public FileReviewSource getTypedModel() {
      // Throws ClassCastException when the model set is not a FileReviewSource.
      return (FileReviewSource) this.model;
   }

   /**
    * Same as {@link #getTypedModel()}.
    */
   public FileReviewSource getReviewSource() {
      return getTypedModel();
   }

   public ReviewSource getModel() {
      return this.model;
   }

   public HashMap getElementStates() {
      return this.elementStates;
   }

   public IdCache getContext() {
      return this.context;
   }

   public boolean isReadOnly() {
      // Follows the global filter state, not anything stored in this session.
      return ! BuiltinDefaultFilters.INSTANCE.isEnabled();
   }

   public MergeUndoManager getIdTable() {
      return this.idTable;
   }

   /**
    * Same as {@link #getIdTable()}.
    */
   public MergeUndoManager getUndoManager() {
      return this.idTable;
   }

   public BlockPathFactory getPending() {
      // Created on first use; setModel clears it so the next session gets a fresh one.
      if (this.pending == null) {
         this.pending = new BlockPathFactory();
      }
      return this.pending;
   }

   public void markDirty(final boolean dirty) {
      // Only setModel clears the flag again.
      this.dirty = true;  // Once dirty, stays dirty
   }

   public boolean isDirty() {
      return this.dirty;
   }

}
