package jaltalio;

import javax.swing.SwingUtilities;

/**
 * Schedules adding the entry to the table model, then the UI update, on the Swing event thread.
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
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				owner.eventModel.addEvent(event);
			}
		});
		
		SwingUtilities.invokeLater(new EventAppendUiTask(this));
	}
}
