/*
 * Answers close and save requests for a system by showing a yes/no/cancel dialog relative to the
 * parent component and turning the pressed button into a UserChoice. promptForClose picks the
 * dialog by action; any action other than close or save gets null.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Default handler for system close requests.
 */
public class SystemEventChoiceHandler extends CloseDecisionHandler
{
    protected final Component parent;

    /**
     * Creates a handler that shows its dialogs relative to the given component.
     * @param parent component to parent dialogs to
     */
    public SystemEventChoiceHandler(Component parent) {
        this.parent = parent;
    }

    @Override
    public UserChoice promptForClose(CloseAction closeAction, Object systemName) {
        // systemName is cast to String, so a non-String name throws ClassCastException.
        switch (closeAction)
        {
        case CLOSE_SYSTEM: return confirmClose((String) systemName);
        case SAVE_SYSTEM:  return confirmSave((String) systemName);
        default: return null;
        }
    }

    protected UserChoice confirmClose(String modelName) {
        // With null options the standard yes/no/cancel buttons are shown. The dialog title and
        // message come from the close_system keys, with the model name filled into the message.
        int r = JOptionPane.showOptionDialog(parent, 
                LocalizedMessages.formatGlobal(MessageKey.close_system_msg, modelName),
                LocalizedMessages.translateGlobal(MessageKey.close_system),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, null, Integer.valueOf(JOptionPane.CANCEL_OPTION)
                );
        return toChoice(r);
    }

    protected UserChoice confirmSave(String modelName) {
        // Shows the same close_system title and message as confirmClose.
        int r = JOptionPane.showOptionDialog(parent, 
                LocalizedMessages.formatGlobal(MessageKey.close_system_msg, modelName),
                LocalizedMessages.translateGlobal(MessageKey.close_system),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, null, Integer.valueOf(JOptionPane.CANCEL_OPTION)
                );
        return toChoice(r);
    }
    
    /**
     * Closing the dialog returns CLOSED_OPTION, which maps to CANCEL, and any other unexpected
     * value maps to CANCEL as well; only the yes and no buttons give YES or NO.
     */
    protected UserChoice toChoice(int r) {
        switch (r)
        {
        case JOptionPane.YES_OPTION: return UserChoice.YES;
        case JOptionPane.NO_OPTION:  return UserChoice.NO;
        case JOptionPane.CANCEL_OPTION:
        case JOptionPane.CLOSED_OPTION:
        default:                     return UserChoice.CANCEL;
        }
    }
}
