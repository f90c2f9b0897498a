package jaltalio;

import javax.swing.SwingUtilities;

/**
 * Adds the entry to the table model, then schedules the UI update on the Swing event thread.
 */
class EventAppendTask implements Runnable {
	final MergeLogEntry event;
	final EventLogPanel owner;

	EventAppendTask(EventLogPanel panel, MergeLogEntry entry) {
		owner = panel;
		event = entry;
	}
  
	@Override
	public void run() {
		owner.eventModel.addEvent(event);
		
		SwingUtilities.invokeLater(new EventAppendUiTask(this));
	}
}
