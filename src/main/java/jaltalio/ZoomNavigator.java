/*
 * Callback that moves a view to a position given by a box's start coordinates.
 */
package jaltalio;

public interface ZoomNavigator {

	void navigateTo(double boxStartX, double boxStartY);

}
