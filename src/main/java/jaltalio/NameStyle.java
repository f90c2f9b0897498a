/*
 * Values of the NamePlacement property; BlockLayout maps each to a side by rotation.
 */
package jaltalio;

public enum NameStyle {
	normal, alternate;
}
