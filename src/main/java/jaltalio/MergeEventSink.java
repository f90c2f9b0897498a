/*
 * Base for log receivers. Subclasses supply publish. publishAction and publishResult wrap their
 * input in a MergeEventRecord, and publishRecord indexes that record under its diff node before
 * forwarding it to publish, so callers can later ask which events touched a node.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class MergeEventSink {

   /**
    * Weak keys, so a node's event set is dropped once the node itself is no longer used.
    */
   private final WeakHashMap eventsByElement = new WeakHashMap();

   public abstract void publish(MergeLogEntry entry);

   public final void publishAction(final MergeAction action, final ExecutionMode trigger) {
      publishRecord(new MergeEventRecord(action, trigger));
   }

   public final void publishResult(final MergeEdit edit, final ExecutionMode trigger) {
      publishRecord(new MergeEventRecord(edit, trigger));
   }

   public final void publishRecord(final MergeEventRecord entry) {
      final DiffNode element = entry.getElement();
      // A record whose node is null or already collected is still published, just not indexed.
      if (element != null) {
         recordEvent(entry, element);
      }
      publish(entry);
   }

   private void recordEvent(final MergeEventRecord entry, final DiffNode element) {
      Set events = (Set) this.eventsByElement.get(element);
      if (events == null) {
         events = new HashSet();
         this.eventsByElement.put(element, events);
      }
      events.add(entry);
   }

   /**
    * Returns null for a node with no events; otherwise returns the live set.
    */
   public final Set getEvents(final DiffNode element) {
      return (Set) this.eventsByElement.get(element);
   }
}
