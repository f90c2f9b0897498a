/*
 * Collects license-check failures as bits in one int, set through addError and read through isOk,
 * hasError and getFirstError. messageFor turns a single code into a localized message and asks
 * LicenseValidator for the key's product or license kind where the message names them.
 * LicenseValidator builds these results and fills errorFlags and license directly through package
 * access.
 */
package jaltalio;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class LicenseCheckResult {
	/**
	 * Each code is a distinct power of two, so several can be OR-ed into errorFlags at once.
	 */
	public static final int
		ERROR_KEY_GENERIC = 1,
		ERROR_KEY_VERSION_MISMATCH = 2,
		ERROR_KEY_NO_MAINTENANCE = 32,
		ERROR_KEY_NO_MAINTENANCE_DATE = 128, 
		ERROR_KEY_EXPIRED = 64,
		ERROR_KEY_PRODUCT_INVALID = 4,
		ERROR_KEY_LIKTYPE_INVALID = 8,
		ERROR_KEY_USER_INVALID = 16;

	/**
	 * The order of this array, not the numeric value, decides which error getFirstError reports.
	 * For flags 4|32 = 36 it returns 32 (NO_MAINTENANCE), because 32 is listed before 4.
	 */
	private static int[] errorCodes =
		new int[] {
			ERROR_KEY_GENERIC, ERROR_KEY_VERSION_MISMATCH,
			ERROR_KEY_NO_MAINTENANCE, ERROR_KEY_NO_MAINTENANCE_DATE,
			ERROR_KEY_EXPIRED, ERROR_KEY_PRODUCT_INVALID,
			ERROR_KEY_LIKTYPE_INVALID,
			ERROR_KEY_USER_INVALID
			};
	
	private static final DateFormat dateFormat = 
		DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	int errorFlags = 0;
	LicenseKey license;

	public boolean isOk(){
		return errorFlags == 0;
	}
	
	public boolean isValidKey(){
		// Mask 3 covers GENERIC (1) and VERSION_MISMATCH (2). A key whose only errors concern
		// product, type, dates or user therefore still counts as a valid key.
		return (errorFlags & 3) == 0;
	}
	
	public boolean hasError(int errorCode){
		return  (errorFlags & errorCode) != 0;
	}
	
	public boolean hasErrorFlag(int errorFlag){
		return  (errorFlags & errorFlag) != 0;
	}
	
	public int getFirstError(){
		// With no flags set the loop is skipped and 0 is returned; a bit that is not listed in
		// errorCodes is never returned.
		if (errorFlags > 0)
			for (int code:errorCodes){
				if (hasError(code))
					return code;
			}
		return 0;
	}

	void addError(int code){
		errorFlags = errorFlags | code;
	}
	
	public LicenseKey getLicense() {
		return license;
	}	
	
	public String getErrorMessage(){
		// With no error set, getFirstError gives 0, which reaches the default branch, so this
		// still returns the generic validation message.
		return messageFor(getFirstError());
	}
	
	public String messageFor(int errorCode) {
		switch (errorCode) {
		case ERROR_KEY_GENERIC:
			return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_generic_validation_err);

		case ERROR_KEY_PRODUCT_INVALID :{
			Product product = LicenseValidator
					.getProduct(getLicense());
			// A null product means the key's product could not be resolved; a resolved product
			// gets a message saying it is not accepted.
			if (product == null)
				return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_product_invalid);
			else
				return LocalizedMessages.formatGlobal(MessageKey.msg_err_key_product_not_accepted, product);
		}
		case ERROR_KEY_LIKTYPE_INVALID :{
			LicenseKind lt = LicenseValidator
					.getLicenseType(getLicense());
			if (lt == null)
				return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_lictype_invalid);
			else
				return LocalizedMessages.formatGlobal(MessageKey.msg_err_key_lictype_not_accepted, lt);
		}
		case ERROR_KEY_EXPIRED :
			// The date shown comes from getExpiryDate, not from the license key.
			return LocalizedMessages.formatGlobal(MessageKey.msg_err_license_maintenance_expired,
					dateFormat.format(getExpiryDate()));

		case ERROR_KEY_USER_INVALID: {
			LicenseKind lt = LicenseValidator
					.getLicenseType(getLicense());
			// Named-user and node-locked kinds get a credential-specific message; any other kind,
			// including null, gets the generic credentials message.
			if (LicenseValidator.isNamedUserType(lt))
				return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_invalid_useremail);
			if (LicenseValidator.isNodeLockedType(lt))
				return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_invalid_hostid);
			return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_generic_credentials_err);
		
		}
			

		case ERROR_KEY_NO_MAINTENANCE :
			return LocalizedMessages.translateGlobal(MessageKey.expired_key_str);

		case ERROR_KEY_VERSION_MISMATCH :
			return LocalizedMessages.translateGlobal(MessageKey.invalid_version_str);

		case ERROR_KEY_NO_MAINTENANCE_DATE:
			return LocalizedMessages.translateGlobal(MessageKey.msg_err_license_maintenance_required);
			
			
		default:
			return LocalizedMessages.translateGlobal(MessageKey.msg_err_key_generic_validation_err);
		}
	}
	
	Date getExpiryDate(){
		return AppUtils.parseDate(20260910);
	}
}
