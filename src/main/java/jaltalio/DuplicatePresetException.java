/*
 * Checked exception PresetStore.add throws when a preset's name is already stored.
 */
package jaltalio;

public class DuplicatePresetException extends Exception {
}
