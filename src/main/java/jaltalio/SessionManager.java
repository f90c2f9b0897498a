package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sources and listeners registered for the current review session; a new session
 * clears them first.
 */
public class SessionManager {
	/**
	 * One instance serves the whole program. Every method locks it, so registering and clearing
	 * from different threads do not interleave.
	 */
	private static final SessionManager INSTANCE = new SessionManager();

	private final List sources = new ArrayList();
	private final List listeners = new ArrayList();

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	public synchronized void clear() {
		sources.clear();
		listeners.clear();
	}

	public synchronized void addSource(Object source) {
		sources.add(source);
	}

	public synchronized void addListener(Object listener) {
		listeners.add(listener);
	}
}
