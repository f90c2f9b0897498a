package jaltalio;

/**
 * Counts the elements of a model subtree.
 */
public final class ElementCounter {

	private ElementCounter() {
	}

	/**
	 * Adds the element and every element below it to the count.
	 *
	 * @throws InterruptedException if the thread is interrupted while counting
	 */
	public static void countInto(ModelElement element, ElementCount count, ProgressMonitor monitor) throws InterruptedException {
		// Checked once per element, so a long count stops soon after an interrupt; interrupted()
		// also clears the flag.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		count.increment();
		monitor.step();
		for (Object child : element.getTraversableChildren()) {
			countInto((ModelElement) child, count, monitor);
		}
	}
}
