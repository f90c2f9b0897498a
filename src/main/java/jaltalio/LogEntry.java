/*
 * One deduplicated log message, with its logger, its owning registry and a repeat count that
 * starts at one.
 */
package jaltalio;

import org.slf4j.Logger;

class LogEntry {
	
	final LogMessageRegistry owner;
	Logger logger;
	String message;
	int count;
	public LogEntry(LogMessageRegistry owner, Logger logger, String message) {
		this.owner = owner;
		this.logger = logger;
		this.message = message;
		count = 1;
	}
	public void increment() {
		count++;
	}
}
