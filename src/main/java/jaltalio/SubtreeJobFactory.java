package jaltalio;

import java.awt.Component;

/**
 * Merges each selected item on its own, with the actions it depends on.
 */
class SubtreeJobFactory implements MergeJobFactory {

	@Override
	public MergeJob create(MatlabInstall install, DiffItem element, Component currentUi, MergeEventSink eventSink) {
		// Each call builds a new job for just this one element.
		return new SingleElementMergeJob(install, element, currentUi, eventSink);
	}
}
