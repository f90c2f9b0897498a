/*
 * Block mirroring state read from BlockMirror; off is the default.
 */
package jaltalio;

public enum MirrorMode {
	off, on;

	public static MirrorMode defaultMode() {
		return off;
	}
}
