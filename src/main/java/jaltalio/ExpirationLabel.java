package jaltalio;

import com.ibm.icu.text.DateFormat;

import java.util.Date;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Label for showing an expiration date.
 * <p>
 * Does its own date formatting.
 */
public class ExpirationLabel extends DateLabelBase
{
    /**
     * A shared ICU medium-length date format in the default locale.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    
    /**
     * Create a label.
     * @param format text passed to the base label
     */
    public ExpirationLabel(String format)
    {
        super(format);
    }
    
    protected void showDate(Date date)
    {
        String dateText;
        // A null date means there is no expiration and shows a localized "never" text.
        if(date == null)
            dateText = LocalizedMessages.translateGlobal(MessageKey.never_expires_str);
        else
            dateText = dateFormat.format(date);
        setValue(dateText);
    }
}
