package jaltalio;

import com.ibm.icu.text.DateFormat;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Date;

/**
 * Basic code for how to acquire a license. Wraps a {@link LicenseBase}; subclasses implement the prompting.
 */
public abstract class LicenseCheck {

  protected LicenseBase license;

  /**
   * The date (YYYYMMDD) the licence is validated for; set by isValidFor.
   */
  int validationDate;

  private boolean acquired = false;

  protected LicenseCheck( LicenseBase license )
  {
    this.license = license;
  }

  /**
   * Checks a license for given seat count.
   * @param seatCount seats to check for
   * @return true if OK to proceed, false to abort
   */
  public final boolean checkLicense(int seatCount )
  {
    boolean ask = false;
    if ( license == null )
    {
      if ( !canAcquire() ) return false;

      ask = true;
    }

    while ( true )
    {
      if ( acquire(seatCount ) )
      {
        // The trial notice shows only when the first attempt succeeds, not after a prompt or
        // retry.
        if ( !ask )
        {
          if ( isPersistent() )
          {
            final String dateString = DateFormat
                .getDateInstance( DateFormat.MEDIUM )
                .format( new Date(license.getLeaseDuration() ) );

            final Product product = license.getProduct();
            final String sdName = product == null ? "[unknown]" : ProductNames.getProductName(product);

            final String messageFormat = LocalizedMessages
                .formatGlobal(CommonMessageKey.license_trial_msg, new Object[] {
                    sdName,
                    dateString } );

            showMessage(
                LocalizedMessages.translateGlobal( CommonMessageKey.trial ),
                messageFormat );
          }
        }

        return true;
      }

      final String title = LocalizedMessages.translateGlobal( CommonMessageKey.error );

      // Without a license or version string, a generic localized invalid-version text is shown.
      String info = license == null ? null : license.getVersionString();
      if ( info == null )
        info = LocalizedMessages.translateGlobal( MessageKey.invalid_version_str );

      if (!promptRetry(title, info)) return false;
      ask = true;
      // Each retry asks canAcquire again, which may abort the loop.
      if (!canAcquire()) return false;
    }
  }

  protected boolean acquire(int seatCount) {
    return license == null ? false : license.validate(validationDate) && license.acquire(seatCount);
  }

  /**
   * Whether a licence valid on the given date (YYYYMMDD), which is the release date of this
   * program, can be acquired: the licence must be valid for that date and is acquired for one
   * seat, with the prompts of {@link #checkLicense(int)}.
   */
  public boolean isValidFor(int date) {
    validationDate = date;
    acquired = checkLicense(1);
    return acquired;
  }

  /**
   * Whether isValidFor has acquired the licence.
   */
  public boolean isAcquired() {
    return acquired;
  }

  /**
   * Whether the LicenseManager uses a higher edition than the licensed one.
   */
  public boolean isFallbackActive() {
    return LicenseManager.getInstance().isFallbackActive();
  }

  public void release()
  {
    if ( license != null ) license.releaseIfUnused();
  }

  /**
   * Throws NullPointerException when no license is set; unlike isLocked this has no null guard.
   */
  public boolean isPersistent()
  {
    return license.isPersistent();
  }

  public Product getProduct()
  {
    return license.getProduct();
  }

  public boolean isLocked()
  {
    return license != null && license.isLocked();
  }

  /**
   * Displays a message to the user.
   */
  protected void showMessage(String title, String message)
  {
      ErrorDialogs.display(message, title);
  }

  /**
   * Tells the user why the licence failed and offers the licence setup, which canAcquire then
   * runs.
   *
   * @return true to try again, false to abort.
   */
  protected boolean promptRetry(String title, String message) {
    return confirmSetup(title, message);
  }

  /**
   * Runs the licence setup when no licence is configured.
   *
   * @return true if acquiring should be attempted, false to abort.
   */
  public boolean canAcquire() {
    return runSetup();
  }

  /**
   * Runs the licence setup and takes over the licence it configures.
   *
   * @return true if setup succeeded.
   */
  public abstract boolean runSetup();

  /**
   * Shows why the licence failed and asks whether to run the licence setup.
   *
   * @return true if the setup should run.
   */
  public abstract boolean confirmSetup(String title, String message);

  /**
   * Returns null for a missing or invalid configuration; key versions 4 and 5 get the product
   * validator, all others the date validator.
   */
  protected static LicenseBase createLicense(LicenseConfiguration configuration) {
    if (configuration == null) return null;
    LicenseConfigType type = configuration.getType();

    if (! isConfigValid(configuration)) return null;
    
    if (type.isKeyBased()) {
      String key = (String) configuration.getValue(LicenseConfiguration.licenseKeyKey);
      String email = configuration.hasKey(LicenseConfiguration.emailKey) ? (String)
        configuration.getValue(LicenseConfiguration.emailKey) : null;
      try {
        switch (KeyParser.getVersion(key)) {
          case 4:
          case 5:
            return new ProductLicenseValidator(key, email);

          default:
            return new DateLicenseValidator(key, email);
        }
      }
      catch (LicenseException e)
      {
        // A key that passed validation but whose version cannot be read becomes an unchecked
        // exception.
        throw new RuntimeException("Unable to decode key version", e);
      }
    }

    if (type.isNetworkBased()) {
      String server = (String) configuration.getValue(LicenseConfiguration.serverAddressKey);
      Integer port = (Integer) configuration.getValue(LicenseConfiguration.serverPortKey);
      Product product = (Product) configuration.getValue(LicenseConfiguration.productKey);
      LicenseType subtype = (LicenseType) configuration.getValue(LicenseConfiguration.networkSubtypeKey);

      // Named-user subtypes need an email and are handled before the other network subtypes.
      if (subtype.isNamedUser()) {
        String email = (String) configuration.getValue(LicenseConfiguration.emailKey);
        switch (subtype) {
          case NAMED_USER:
            return new SimDiffFeatureLicense(server, port, product, email);
          case WGF_NAMED_USER:
            return new SimDiffSharedFeatureLicense(server, port, product, email);
          default:
            throw new UnsupportedOperationException("Unsupported network named user license config subtype: " + type);
        }
      }


      switch (subtype) {
        case NODE_LOCKED:
          return new SimDiffPlatformLicense(server, port,product);
        case WGF_NODE_LOCKED:
          return new SimDiffLtLicense(server, port,product);
        case FLOAT:
          return new SimDiffLicense(server, port,product);
        default:
          throw new UnsupportedOperationException("Unsupported network license config subtype: " + type);
      }


    }

    throw new UnsupportedOperationException("Unsupported license config type: " + type);
  }

  /**
   * Checks required fields only; a network port must lie in 0..65535, and email is required only
   * for named-user licenses.
   */
  private static boolean isConfigValid(LicenseConfiguration configuration) {
    if (configuration == null) return false;
    LicenseConfigType type = configuration.getType();

    if (type.isKeyBased()) {
      String key = (String) configuration.getValue(LicenseConfiguration.licenseKeyKey);
      // A null key makes this throw NullPointerException, not return false.
      if (key.length() <= 0) return false;
      try {
        // trying if the key contents are valid;
        // email only needed for named user
        if (License.decode(key).licenseType != LicenseKind.NAMED_USER) return true;

        String email = (String) configuration.getValue(LicenseConfiguration.emailKey);
        return email != null && !email.isEmpty();
      } catch (LicenseException ignore) {
        return false;
      }
    }

    if (type.isNetworkBased()) {
      String server = (String) configuration.getValue(LicenseConfiguration.serverAddressKey);
      if (server == null || server.isEmpty()) return false;

      Integer port = (Integer) configuration.getValue(LicenseConfiguration.serverPortKey);
      if (port == null || port < 0 || port > 0xffff) return false;

      Product product = (Product) configuration.getValue(LicenseConfiguration.productKey);
      if (product == null) return false;

      LicenseType subtype = (LicenseType) configuration.getValue(LicenseConfiguration.networkSubtypeKey);
      if (subtype == null) return false;

      if (subtype.isNamedUser()) {
        String email = (String) configuration.getValue(LicenseConfiguration.emailKey);
        return email != null && !email.isEmpty();
      }

      return true;
    }

    throw new UnsupportedOperationException("Unsupported license config type: " + type);
  }

  public LicenseInfo getLicenseInfo() {
	  LicenseInfo licenseInfo = new LicenseInfo();
	  // A date license that is not persistent is reported as named user with a warning message,
	  // since trial was expected.
	  if ( license instanceof DateLicenseValidator ) {
		  DateLicenseValidator dateLicense = (DateLicenseValidator) license;
	      
		  LicenseKind type = LicenseKind.TRIAL;
		  if (!dateLicense.isPersistent()) {
			  type = LicenseKind.NAMED_USER;
			  licenseInfo.setMessage("WARN - trial expected");
		  }

		  licenseInfo.setConfigType(LicenseConfigType.LICENSE_KEY);
		  licenseInfo.setLicenseType(type);
		  licenseInfo.setKey(dateLicense.getKey());
	  } else if ( license instanceof ProductLicenseValidator ) {
		  
		  ProductLicenseValidator sdLicense = (ProductLicenseValidator) license;
	      LicenseKind type = LicenseValidator.getLicenseType(sdLicense.getLicense());

		  licenseInfo.setConfigType(LicenseConfigType.LICENSE_KEY);
		  licenseInfo.setLicenseType(type);
		  licenseInfo.setKey(sdLicense.getProductKey());
		  
		  licenseInfo.setEmail(sdLicense.getVersion());
	  } else if ( license instanceof LicenseSession ) {
		    LicenseSession networkLicense = (LicenseSession) license;
		    
		    licenseInfo.setConfigType(LicenseConfigType.NETWORK);
		    // The server and port fields are filled from the session's product name and license
		    // count.
		    licenseInfo.setServer(networkLicense.getProductName());
		    licenseInfo.setPort(networkLicense.getLicenseCount());
		    licenseInfo.setProduct(networkLicense.getProduct());

		    // Subclass tests run before the base class checks; the feature licenses come first,
		    // SimDiffLicense last.
		    if ((license instanceof SimDiffFeatureLicense) ) {
		        licenseInfo.setLicenseType(LicenseKind.NETWORK_NAMED_USER);
		        licenseInfo.setEmail(((SimDiffFeatureLicense)networkLicense).getFeatureName());
		    } else if ((license instanceof SimDiffSharedFeatureLicense) ) {
		        licenseInfo.setLicenseType(LicenseKind.NETWORK_CONCURRENT_NU);
		        licenseInfo.setEmail(((SimDiffSharedFeatureLicense)networkLicense).getFeatureName());
		    } else if (license instanceof SimDiffPlatformLicense) {
		        licenseInfo.setLicenseType(LicenseKind.NETWORK_NODE_LOCKED);
		    } else if ((license instanceof SimDiffLtLicense) ) {
		    	licenseInfo.setLicenseType(LicenseKind.NETWORK_CONCURRENT_NL);
		    } else if (license instanceof SimDiffLicense) {
		    	licenseInfo.setLicenseType(LicenseKind.NETWORK_FLOAT);
		    }

		    if (networkLicense.isAcquired())
		    	licenseInfo.setMessage("Shared");
	  }
	  return licenseInfo;
  }
}
