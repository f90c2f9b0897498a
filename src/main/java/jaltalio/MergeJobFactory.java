package jaltalio;

import java.awt.Component;

/**
 * Builds the job for one element; the multi-element job uses it for each element it merges.
 */
public interface MergeJobFactory
{

    MergeJob create(MatlabInstall install, DiffItem element,
        Component currentUi, MergeEventSink eventSink);

}
