package com.garravik.product.simmerge;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the -stats option: logs the JVM's memory and thread statistics every M seconds at debug
 * level, so they appear in the log when -verbose is also given.
 */
class StatsReporter {
	private static final Logger LOG = LoggerFactory.getLogger(StatsReporter.class);
	/** Interval used when -stats is given without a number, or with one below 1. */
	private static final int DEFAULT_INTERVAL_SECONDS = 60;

	private StatsReporter() {
	}

	/**
	 * Starts the periodic report when enabled.
	 * 
	 * @param enabled whether -stats was given
	 * @param interval the interval in seconds; an empty string, 0 or less gives the default
	 */
	static void report(boolean enabled, String interval) {
		if (!enabled) {
			return;
		}
		// The interval must be a decimal integer; any other text throws NumberFormatException.
		int seconds = (interval == null || interval.isEmpty()) ? DEFAULT_INTERVAL_SECONDS : Integer.parseInt(interval);
		if (seconds <= 0) {
			seconds = DEFAULT_INTERVAL_SECONDS;
		}
		LOG.info("Reporting statistics every " + seconds + " s");
		ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "StatsReporter");
			// A daemon thread, so the timer never keeps the JVM from exiting.
			t.setDaemon(true);
			return t;
		});
		// The initial delay is 0, so the first report is logged at once.
		timer.scheduleAtFixedRate(StatsReporter::logStats, 0, seconds, TimeUnit.SECONDS);
	}

	private static void logStats() {
		Runtime rt = Runtime.getRuntime();
		// Used memory is the allocated heap minus its free part.
		long used = rt.totalMemory() - rt.freeMemory();
		LOG.debug("Memory used: " + used / 1024 + " KB, total: " + rt.totalMemory() / 1024 + " KB, max: "
				+ rt.maxMemory() / 1024 + " KB, threads: " + Thread.activeCount());
	}
}
