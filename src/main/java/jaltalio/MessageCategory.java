package jaltalio;

/**
 * What a validation message is about: the file itself or the subsystem in it.
 */
public enum MessageCategory {
	FILE, SUBSYSTEM
}
