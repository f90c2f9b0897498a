/*
 * Supplies MessageFormatter with templates taken from one message bundle and looked up by key
 * name; a null key throws NullPointerException.
 */
package jaltalio;

import com.garravik.component.l10n.messages.MessageBundle;

class BundleResolver extends MessageFormatter {
    private final MessageBundle bundle;

    public BundleResolver(MessageBundle bundle) {
        this.bundle = bundle;
    }

    protected String lookupTemplate(String key) {
        if (key == null) {
            throw new NullPointerException("key cannot be null");
        } else {
            return this.bundle.getString(key);
        }
    }
}
