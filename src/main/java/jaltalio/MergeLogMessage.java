/*
 * A plain log entry with a fixed date, type, text and optional detail. The static factories stamp
 * the current time and localized text for the start and finish of a merge, a hierarchy merge and a
 * multi-merge, and for model synchronization.
 */
package jaltalio;

import java.util.Date;

public class MergeLogMessage implements MergeLogEntry {

   private final Date date;
   private final MergeLogType type;
   private final String message;
   private final String details;

   /**
    * Each factory gives MSG_INFO except modelSynced, which gives SYNC; none sets detail text.
    */
   public static MergeLogMessage mergeStarted() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_merge_started));
   }

   public static MergeLogMessage mergeFinished() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_merge_finished));
   }

   public static MergeLogMessage hierarchyMergeStarted() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_hierarchy_merge_started));
   }

   public static MergeLogMessage hierarchyMergeFinished() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_hierarchy_merge_finished));
   }

   public static MergeLogMessage multiMergeStarted() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_multimerge_started));
   }

   public static MergeLogMessage multiMergeFinished() {
      return new MergeLogMessage(new Date(), MergeLogType.MSG_INFO,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_info_multimerge_finished));
   }

   /**
    * SYNC lets a viewer tell file synchronization apart from merge messages.
    */
   public static MergeLogMessage modelSynced() {
      return new MergeLogMessage(new Date(), MergeLogType.SYNC,
            LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.model_files_synchronized));
   }

   /**
    * Detail is left null.
    */
   public MergeLogMessage(final Date date, final MergeLogType type, final String message) {
      this(date, type, message, null);
   }

   public MergeLogMessage(final Date date, final MergeLogType type, final String message,
         final String details) {
      this.date = date;
      this.type = type;
      this.message = message;
      this.details = details;
   }

   @Override
   public Date getDate() {
      return this.date;
   }

   @Override
   public MergeLogType getType() {
      return this.type;
   }

   @Override
   public String getText() {
      return this.message;
   }

   @Override
   public String getDetail() {
      return this.details;
   }
}
