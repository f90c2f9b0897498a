package jaltalio;

import java.awt.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Extension of {@link MessageHandler} that presents dialogs to the user with
 * the content of each message.
 */
public class DialogMessageHandler extends MessageHandler {
	private static final Logger logger = LoggerFactory.getLogger(DialogMessageHandler.class);
    
	/**
	 * A null owner gives parentless dialogs until setOwner is called.
	 */
	private Window owner = null;
	
    /**
     * Constructs a message handler that does not have an owner,
     * meaning it will display parentless dialogs.
     */
    public DialogMessageHandler() {
    }

    /**
     * Presents a dialog containing the error message.
     *
     * @param message the error message, or <code>null</code> for
     *                a generic message
     * @param title the window title, or <code>null</code> for the default
     *              title (<i>Error</i>)
     * @param details the error details, or <code>null</code> for no details
     * @param modal <code>true</code> for a modal dialog, or <code>false</code>
     *              for a modeless dialog
     */
    @Override
    public boolean showError(String message, String title, String details, boolean modal) {
    	// Returns true only when the dialog was shown; a failure while showing is logged, never
    	// rethrown, so error reporting cannot itself throw.
    	try {
    		if (title == null) {
    			title	= LocalizedMessages.translateGlobal(CommonMessageKey.error);
    		}
    		
    		if (message == null) {
    			message = LocalizedMessages.translateGlobal(MessageKey.unexpected_error);
    		}
    		
    		// Null title and message have been replaced by localized defaults; details may stay
    		// null.
    		MessageDialog.show(owner, title, message, details, modal);
    		return true;
    	} catch (Exception ex) {
    		logger.error("Exception while showing error dialog", ex);
    	}
    	
        return false;
    }

    /**
     * Presents a dialog containing the informative message.
     *
     * @param message the informative message (may be plain or HTML text)
     * @param title the window title, or <code>null</code> for the default
     *              title (<i>Information</i>)
     * @param details the additional details, or <code>null</code> for no details
     */
    @Override
    public boolean showInfo(String message, String title, String details) {
    	try {
    		if (title == null) {
    			title	= LocalizedMessages.translateGlobal(CommonMessageKey.information);
    		}
    		
    		// The information message is passed to MessageDialog.showInfo; unlike showError, a
    		// null message is passed on as it is.
    		MessageDialog.showInfo(owner, title, message, details);
    		return true;
    	} catch (Exception ex) {
    		logger.error("Exception while showing info dialog", ex);
    	}
    	
        return false;
    }

    /**
     * Presents a dialog containing the warning message.
     *
     * @param message the warning message (may be plain or HTML text)
     * @param title the window title, or <code>null</code> for the default
     *              title (<i>Warning</i>)
     * @param details the additional details, or <code>null</code> for no details
     */
    @Override
    public boolean showWarning(String message, String title, String details) {
    	try {
    		if (title == null) {
    			title	= LocalizedMessages.translateGlobal(CommonMessageKey.warning);
    		}

    		// The warning is passed to MessageDialog.showWarning; a null message is not replaced with
    		// a default.
    		MessageDialog.showWarning(owner, title, message, details);
    		return true;
    	} catch (Exception ex) {
    		logger.error("Exception while showing warning dialog", ex);
    	}
    	
        return false;
    }

	public void setOwner(Window owner) {
		this.owner = owner;
	}
}
