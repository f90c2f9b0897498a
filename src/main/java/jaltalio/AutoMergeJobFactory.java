package jaltalio;

import java.awt.Component;

/**
 * Merges the whole hierarchy below each selected item.
 */
class AutoMergeJobFactory implements MergeJobFactory {

	@Override
	public MergeJob create(MatlabInstall install, DiffItem element, Component currentUi, MergeEventSink eventSink) {
		// Each call makes a new job for the given item.
		return new AutoMergeJob(install, element, currentUi, eventSink);
	}
}
