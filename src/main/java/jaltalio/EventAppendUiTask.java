package jaltalio;

/**
 * Scrolls the event log so that the event just added is visible.
 */
class EventAppendUiTask implements Runnable {

	final EventAppendTask task;

	EventAppendUiTask(EventAppendTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		int row = task.owner.eventModel.indexOfEvent(task.event);
		// -1 means the event is not in the table, so nothing scrolls.
		if (row >= 0) {
			task.owner.table.scrollRectToVisible(task.owner.table.getCellRect(row, 0, true));
		}
	}
}
