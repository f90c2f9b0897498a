/*
 * Checks an email field value. An empty value, or one without "@", gives an error result carrying
 * the no-email message, and any other value passes.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class EmailValidator extends ValidatorBase
{

    public ValidationResult2 validate()
    {
        if(isEmpty())
            return new ValidationResult2(MessageType.ERROR, LocalizedMessages.translateGlobal(MessageKey.no_email_msg));
        if(!isValidEmail(getValue()))
            return new ValidationResult2(MessageType.ERROR, LocalizedMessages.translateGlobal(MessageKey.no_email_msg));
        // Returning null is how this validator reports that the value passed.
        return null;
    }
    
    private boolean isValidEmail(String email)
    {
        if(email == null)
            return false;
        return email.contains("@");
    }

}
