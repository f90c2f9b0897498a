package jaltalio;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.garravik.component.l10n.messages.CommonMessageKey;

public class MessageProvider {

	/** the containing context */
	protected final ReportEnvironment context;
	
	/** Options object providing configuration options and parameters */
	protected final Options options;

	/** The same context, under the name that many sections use. */
	protected final ReportEnvironment environment;

	/** The same options, under the name that many sections use. */
	protected final Options reportSettings;

	/**
	 * Lazily created and shared by all instances; entries are never evicted, and access is
	 * unsynchronized.
	 */
	private static Map bundleCache;

	protected MessageProvider(ReportEnvironment context, Options options) {
		super();
		this.context = context;
		this.options = options;
		this.environment = context;
		this.reportSettings = options;
	}
	
	/**
	 * The default locale uses the global instance; any other locale gets one cached instance,
	 * created on first use.
	 */
	public LocalizedMessages getMessages() {
		Locale locale = options.getReportSettings().toLocale();
		
		if (LocaleUtil.isCurrentLanguage(locale)) {
			return LocalizedMessages.getInstance();
		}
		
		if (bundleCache == null)
			bundleCache = new HashMap();
					
		LocalizedMessages res = (LocalizedMessages) bundleCache.get(locale);
		if (res == null) {
			res = new LocalizedMessages(locale);
			bundleCache.put(locale, res);
		}
		
		return res;
	}
	
	/** Same as {@link #getMessages()}. */
	public LocalizedMessages messages() {
		return getMessages();
	}

	/** Same as {@link #getMessages()}. */
	public LocalizedMessages getLocalizer() {
		return getMessages();
	}

	protected String yesNo(boolean b) {
		return b ? getMessages().translate(CommonMessageKey.yes) : 
			getMessages().translate(CommonMessageKey.no);
	}
	
	protected String formatInteger(ChangeSet c) {
		Integer d = c.getNumber();
		// Yields an empty string when the change set has no number.
		return d != null ? d.toString() : "";
	}

	/** Same as {@link #formatInteger(ChangeSet)}. */
	protected String diffNumber(ChangeSet c) {
		return formatInteger(c);
	}
}
