package jaltalio;

/**
 * An element that a Simulink system holds: a block, a line or an annotation.
 */
public interface ModelContainer extends ModelElement {
}
