/*
 * Subclasses answer a close or save request with YES, NO or CANCEL, given a context object.
 */
package jaltalio;

public abstract class CloseDecisionHandler
{

    public abstract UserChoice promptForClose(CloseAction closeAction, Object context);
    
}
