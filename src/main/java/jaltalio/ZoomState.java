/*
 * Selection phases: none, armed and waiting for a press, and dragging.
 */
package jaltalio;

enum ZoomState {
	IDLE, ARMED, DRAGGING
}
