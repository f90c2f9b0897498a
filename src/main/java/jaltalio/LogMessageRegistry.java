/*
 * Collects repeated warnings about generic elements and generic children. A duplicate key only
 * increases a counter, and logAll writes each distinct message once together with its count. State
 * lives in two maps on one shared instance, and clear empties both.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;

import com.garravik.module.util.StringUtil;

public class LogMessageRegistry {
	
	Map<String, LogEntry> genericElements = new HashMap<String, LogEntry>();
	Map<String, LogEntry> genericChildren = new HashMap<String, LogEntry>();
	
	public static LogMessageRegistry getInstance() {
		return RegistryHolder.instance;
	}

	LogMessageRegistry() {
	}

	public void clear() {
		genericElements.clear();
		genericChildren.clear();
	}

	
	public void logAll() {

		Consumer<LogEntry> c = new Consumer<LogEntry>() {
			@Override
			public void accept(LogEntry entry) {
				// Each warning is prefixed with its count, so a message seen three times reads
				// "(3) - message".
				entry.logger.warn("(" + entry.count + ") - " + entry.message);
			}
		};
		
		genericElements.values().stream()
		.forEach(c);
		
		genericChildren.values().stream()
		.forEach(c);
	}


	public void logGenericElement(String[] path, int line, Logger logger) {

		String key = null;
		
		// The key is the last one or two path segments: [a, b, c] gives b/c, [c] gives c, and an
		// empty path leaves the key null.
		if(path.length >= 1)
			key = path[path.length - 1];
		if(path.length >= 2)
			key = path[path.length - 2] + "/" + key;
		
		if(key == null) {
			logger.error("Empty key when logging generic element");
			return;
		}
			
		LogEntry entry = genericElements.get(key);
		// The message, including its line number, is built only on the first occurrence of a key;
		// later hits only increase the count.
		if(entry == null) {
			String message = "Generic element of type " + path[path.length - 1] + " on line " + line + ". Full element path: " + StringUtil.join(path, "/");
			genericElements.put(key, new LogEntry(this, logger, message));
		}
		else
			entry.increment();
		
		
	}


	public void logGenericChild(String parentName, String childName, String parentPath, String childPath, String cause, Logger logger) {
		
		// The cause is part of the key, so the same parent and child are counted separately with
		// and without a cause.
		String key = parentName + "/" + childName;
		if(cause != null)
			key = key + "/" + cause;
		
		LogEntry entry = genericChildren.get(key);
		if(entry == null) {
			String message = "Generic child.\n"
					+ "\t Parent section: " + parentName + "\n"
					+ "\t Parent label: " + parentPath + "\n"
					+ "\t Child section: " + childName + "\n"
					+ "\t Child label: " + childPath;
				if(cause != null)
					message = message + "\nCaused by: " + cause;
			genericChildren.put(key, new LogEntry(this, logger, message));
		}
		else
			entry.increment();

	}

}
