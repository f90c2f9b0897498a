package jaltalio;

/**
 * Marks the merge actions of container elements (blocks and Stateflow objects that hold others);
 * the diff tree draws their nodes as containers.
 */
public interface MergeActionMarker {
}
