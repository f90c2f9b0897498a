/*
 * Answer to a close or save prompt, as returned by CloseDecisionHandler.promptForClose.
 */
package jaltalio;

public enum UserChoice
{
    YES, NO, CANCEL
}
