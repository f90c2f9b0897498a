/*
 * Three states a button can be in; the enum itself carries no behaviour.
 */
package jaltalio;

enum ButtonState {
	IDLE,
	
	PRESSED,
	
	USED
}
