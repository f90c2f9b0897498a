package jaltalio;

/**
 * The Stateflow machine that the elements of a chart are initialized in.
 */
public interface ChartContext {
}
