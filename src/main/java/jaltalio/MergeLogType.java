package jaltalio;

public enum MergeLogType {
   /**
    * Plain message severities, unlike the action-result types listed below.
    */
   MSG_INFO,
   MSG_WARN,
   MSG_ERR,

   /**
    * Indicates that the message describes the result of an action resulting due
    * to user's merge request.
    */
   MERGE,

   SYNC,

   /**
    * Indicates that the message describes the result of an action due to user's
    * redo request.
    */
   REDO,

   /**
    * Indicates that the message describes the result of an action due to user's
    * undo request.
    */
   UNDO;
}
