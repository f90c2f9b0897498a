/*
 * The two close-time operations on a system: closing it or saving it.
 */
package jaltalio;

public enum CloseAction
{
    CLOSE_SYSTEM, SAVE_SYSTEM
}
