/*
 * The read-only view of a log line that event records and plain messages share.
 */
package jaltalio;

import java.util.Date;

public interface MergeLogEntry {

   Date getDate();

   MergeLogType getType();

   String getText();

   String getDetail();
}
