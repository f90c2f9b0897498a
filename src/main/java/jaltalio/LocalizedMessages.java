/*
 * Looks up localized message text for enum keys, choosing one of three message bundles from the
 * key's enum class. translate returns the plain template text and falls back to the key's name
 * when the bundle has no entry. format fills in arguments through a BundleResolver that wraps the
 * same bundle, and falls back to translate on any lookup, parse or format failure. The static
 * Global methods all go through one lazily created instance built for the locale in the settings,
 * while the constructors let a caller pick another locale.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.component.l10n.messages.CommonMessages;
import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.component.l10n.messages.MessageBundle;
import com.garravik.product.simmerge.l10n.messages.ComplexMessageKey;
import com.garravik.product.simmerge.l10n.messages.ComplexMessages;
import com.garravik.product.simmerge.l10n.messages.Messages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Locale;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalizedMessages {
    private static final Logger log = LoggerFactory.getLogger(LocalizedMessages.class);
    private Locale locale;
    /**
     * Created on the first getInstance call and reused after that; its locale is fixed then,
     * because nothing here changes the locale of an existing instance.
     */
    private static LocalizedMessages instance;
    private final CommonMessages commonMessages;
    private final Messages messages;
    private final ComplexMessages complexMessages;
    /**
     * Formatting views over the three bundles above, each paired with the bundle of the same key
     * family so translate and format read the same entries.
     */
    private final BundleResolver commonBundle;
    private final BundleResolver messagesBundle;
    private final BundleResolver complexBundle;

    public static LocalizedMessages getInstance() {
        if (instance == null) {
            instance = new LocalizedMessages();
        }

        return instance;
    }

    public LocalizedMessages() {
        this(getDefaultLocale());
    }

    public LocalizedMessages(Locale forLocale) {
        this.locale = forLocale;
        this.commonMessages = new CommonMessages(this.locale);
        this.messages = new Messages(this.locale);
        this.complexMessages = new ComplexMessages(this.locale);
        this.commonBundle = new BundleResolver(this.commonMessages);
        this.messagesBundle = new BundleResolver(this.messages);
        this.complexBundle = new BundleResolver(this.complexMessages);
    }

    public static Locale getDefaultLocale() {
        // Reads the locale option from the settings singleton as a code string and turns it into a
        // Locale through Language.
        return Language.fromCode((String)SimDiffSettings.getInstance().localeOption.getValue()).toLocale();
    }

    public String translate(Enum key) {
        MessageBundle bundle;
        // Routing is by exact runtime class: common and component keys share one bundle, and any
        // other enum type throws RuntimeException rather than falling back.
        if (key.getClass().equals(CommonMessageKey.class) || key.getClass().equals(ComponentMessageKey.class)) {
            bundle = this.commonMessages;
        } else if (key.getClass().equals(MessageKey.class)) {
            bundle = this.messages;
        } else {
            if (!key.getClass().equals(ComplexMessageKey.class)) {
                throw new RuntimeException("Enum resource not found: " + key.getClass());
            }

            bundle = this.complexMessages;
        }

        // A missing entry is logged and the key's name is returned, so the caller sees the raw
        // name instead of an exception.
        try {
            return bundle.getString(key);
        } catch (MissingResourceException missing) {
            log.error("Failed to locate message for LN key " + key.name(), missing);
        }

        return key.name();
    }

    public static String translateGlobal(Enum key) {
        return getInstance().translate(key);
    }

    /**
     * Formats the message of the key with the arguments, as formatGlobal does.
     */
    public static String translateGlobal(Enum key, Object... args) {
        return formatGlobal(key, args);
    }

    public static String translateComponent(Enum key) {
        return translateGlobal(key);
    }

    /**
     * The message of the key, formatted with the arguments if there are any.
     */
    public String getMessage(Enum key, Object... args) {
        // For example, getMessage(k) is translate(k), while getMessage(k, 5) goes through format
        // with the single argument.
        return args.length == 0 ? this.translate(key) : this.format(key, args);
    }

    public String getString(Enum key) {
        return this.translate(key);
    }

    public String text(Enum key, Object... args) {
        return this.getMessage(key, args);
    }

    public String format(Enum key, Object... args) {
        // getDeclaringClass names the enum type even for a constant that has its own body;
        // otherwise the routing matches translate.
        Class<? extends Enum> clazz = key.getDeclaringClass();
        BundleResolver bundle;
        if (CommonMessageKey.class.equals(clazz) || ComponentMessageKey.class.equals(clazz)) {
            bundle = this.commonBundle;
        } else if (MessageKey.class.equals(clazz)) {
            bundle = this.messagesBundle;
        } else {
            if (!ComplexMessageKey.class.equals(clazz)) {
                throw new RuntimeException("Enum resource not found: " + clazz);
            }

            bundle = this.complexBundle;
        }

        // Each argument is turned into text before formatting, so a null becomes "null" and other
        // values arrive as their toString text.
        String[] stringArgs = new String[args.length];

        for(int i = 0; i < args.length; ++i) {
            stringArgs[i] = String.valueOf(args[i]);
        }

        try {
            // The resolver gets the key's name; on any of the three failures the error is logged
            // and the unformatted text from translate is returned instead.
            return bundle.format(key.name(), stringArgs);
        } catch (MessageFormatException constructFailure) {
            log.error("Failed to construct message for LN key " + key.name(), constructFailure);
        } catch (MessageParseException parseFailure) {
            log.error("Failed to parse message for LN key " + key.name(), parseFailure);
        } catch (MissingResourceException missing) {
            log.error("Failed to locate message for LN key " + key.name(), missing);
        }

        return this.translate(key);
    }

    public static String formatGlobal(Enum key, Object... args) {
        return getInstance().format(key, args);
    }

    public Locale getLocale() {
        return this.locale;
    }
}
