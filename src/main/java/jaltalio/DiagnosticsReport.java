package jaltalio;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

/**
 * Describes the state of the JVM (uptime, memory, threads, garbage collection) for the log.
 */
public class DiagnosticsReport {
	private DiagnosticsReport() {
	}

	public static String generate() {
		StringBuilder sb = new StringBuilder("****** Diagnostics ******");
		sb.append("\nUptime: ").append(ManagementFactory.getRuntimeMXBean().getUptime()).append(" ms");
		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Integer division by 1024: 1536 bytes show as 1 KB. An undefined maximum is -1 and shows
		// as 0 KB.
		sb.append("\nHeap used: ").append(heap.getUsed() / 1024).append(" KB, committed: ")
				.append(heap.getCommitted() / 1024).append(" KB, max: ").append(heap.getMax() / 1024).append(" KB");
		sb.append("\nThreads: ").append(ManagementFactory.getThreadMXBean().getThreadCount())
				.append(", peak: ").append(ManagementFactory.getThreadMXBean().getPeakThreadCount());
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			// A collector that does not support these counts reports -1 for them.
			sb.append("\nGC ").append(gc.getName()).append(": ").append(gc.getCollectionCount())
					.append(" collections, ").append(gc.getCollectionTime()).append(" ms");
		}
		return sb.toString();
	}
}
