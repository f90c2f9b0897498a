package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.Edition.*;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaltalio.LicenseCheck;
import jaltalio.LicenseConfig;
import jaltalio.LicenseConfigType;
import jaltalio.LicenseConfiguration;
import jaltalio.LicenseConfigurationKey;
import jaltalio.LicenseType;
import jaltalio.LicenseException;
import jaltalio.Product;

public final class LicenseManager
{
	private static final Logger log = LoggerFactory.getLogger(LicenseManager.class);
    /**
     * Created eagerly, so the constructor's date check runs once per class load.
     */
    private static final LicenseManager instance = new LicenseManager();

    private Edition overrideEdition = null;
    private Edition fallbackEdition = null;
    private final boolean expired;

    public static final LicenseManager getInstance()
    {
        return instance;
    }

    private LicenseManager()
    {
        Calendar today = Calendar.getInstance();
        Date cutoffDate = AppUtils.parseDate(20251001); //YYYYMMDD
        // True while the current date is before the cutoff, and fixed for the life of the
        // instance.
        this.expired = today.getTime().before(cutoffDate);
    }

    public final void setOverrideEdition(Edition override)
    {
        this.overrideEdition = override;
    }

    public final Edition getEdition()
    {
        Edition licensed;
        try
        {
            licensed = queryLicensedEdition();
        }
        catch (LicenseException exc)
        {
            // A failed license query is treated as NULL, so no override is ever accepted for it.
            licensed = NULL;
            log.warn("Unable to query licensed product variant - " + exc.getMessage(), exc.getCause());
        }

        if (null != this.overrideEdition)
        {
            // An override may only select an edition below the licensed one
            if (TEAM == licensed)
            {
                // An override is accepted only when it lies below the licensed edition; otherwise
                // the licensed edition is returned.
                if ((PROFESSIONAL == this.overrideEdition) || (STANDARD == overrideEdition) || (REVIEW == overrideEdition))
                {
                    return this.overrideEdition;
                }
            }
            else if (PROFESSIONAL == licensed)
            {
            	if ((STANDARD == this.overrideEdition) || (REVIEW == overrideEdition))
            	{
                    return this.overrideEdition;
            	}
            }
        }
        else if ((STANDARD == licensed) || (PROFESSIONAL == licensed))
        {
            if (this.expired)
            {
                // Recorded only so isFallbackActive can report it; it is never cleared.
                this.fallbackEdition = licensed;    // Remember the licensed edition
                return Edition.TEAM;                // Treat as the highest edition
            }
        }

        return licensed;
    }

    public boolean isFallbackActive()
    {
        return (this.fallbackEdition != null);
    }

    private final Edition queryLicensedEdition() throws LicenseException
    {
        try
        {
            LicenseCheck licenseService = SimMerge.getLicenseCheck();

            if (!licenseService.isAcquired())
            {
                // Wrapped below into a LicenseException with this as the cause.
                throw new LicenseException("License hasn't been acquired yet");
            }

            Edition edition = LicenseManager.toEdition(licenseService.getProduct());
            if (null == edition)
            {
                // Unknown products map to NULL rather than null.
                edition = NULL;
            }

            return edition;
        }
        catch (Exception exc)
        {
            throw new LicenseException("An exception occured", exc);
        }
    }

    /**
     * The configuration type in use: a licence server once one is set up, otherwise a licence key
     * once one is entered, otherwise null.
     */
    public LicenseConfigType getActiveType()
    {
        LicenseConfig config = LicenseConfig.getInstance();
        if (!isBlank((String) config.licenseServerAddress.getValue()))
        {
            return LicenseConfigType.NETWORK;
        }
        if (!isBlank((String) config.licenseKey.getValue()))
        {
            return LicenseConfigType.LICENSE_KEY;
        }
        return null;
    }

    /**
     * The configuration of the active type, or null when none is set up.
     */
    public LicenseConfiguration getActiveConfiguration()
    {
        LicenseConfigType type = getActiveType();
        if (type == null)
        {
            return null;
        }
        return type.isNetworkBased() ? getNetworkConfiguration() : getLicenseKeyConfiguration();
    }

    /**
     * The licence key settings of license.ini.
     */
    public LicenseConfiguration getLicenseKeyConfiguration()
    {
        LicenseConfig config = LicenseConfig.getInstance();
        return new StoredConfiguration(LicenseConfigType.LICENSE_KEY)
                .put(LicenseConfiguration.licenseKeyKey, config.licenseKey.getValue())
                .put(LicenseConfiguration.emailKey, config.licenseEmail.getValue());
    }

    /**
     * The licence server settings of license.ini.
     */
    public LicenseConfiguration getNetworkConfiguration()
    {
        LicenseConfig config = LicenseConfig.getInstance();
        return new StoredConfiguration(LicenseConfigType.NETWORK)
                .put(LicenseConfiguration.serverAddressKey, config.licenseServerAddress.getValue())
                .put(LicenseConfiguration.serverPortKey, config.licenseServerPort.getValue())
                .put(LicenseConfiguration.productKey, config.licenseProductId.getValue())
                .put(LicenseConfiguration.networkSubtypeKey, config.licenseType.getValue())
                .put(LicenseConfiguration.emailKey, config.licenseEmail.getValue());
    }

    /**
     * Takes over the values of the configuration into the license.ini settings; {@link #refresh()}
     * writes them. A licence key replaces the licence server, so the key becomes the active type.
     */
    public void setConfiguration(LicenseConfiguration configuration)
    {
        LicenseConfig config = LicenseConfig.getInstance();
        if (configuration.getType().isKeyBased())
        {
            config.licenseKey.setValue(configuration.getValue(LicenseConfiguration.licenseKeyKey));
            config.licenseEmail.setValue(configuration.getValue(LicenseConfiguration.emailKey));
            config.licenseServerAddress.setValue(null);
        }
        else
        {
            config.licenseServerAddress.setValue(configuration.getValue(LicenseConfiguration.serverAddressKey));
            config.licenseServerPort.setValue(configuration.getValue(LicenseConfiguration.serverPortKey));
            config.licenseProductId.setValue(configuration.getValue(LicenseConfiguration.productKey));
            config.licenseType.setValue((LicenseType) configuration.getValue(LicenseConfiguration.networkSubtypeKey));
            config.licenseEmail.setValue(configuration.getValue(LicenseConfiguration.emailKey));
        }
    }

    /**
     * Writes the licence settings to license.ini, where the next licence check reads them.
     */
    public void refresh()
    {
        LicenseConfig.getInstance().save();
        log.info("License configuration saved; active type: " + getActiveType());
    }

    /**
     * Whether both a licence key and a licence server are set up, of which the server is used.
     */
    public boolean hasMultipleLicenseKeys()
    {
        LicenseConfig config = LicenseConfig.getInstance();
        return !isBlank((String) config.licenseKey.getValue())
                && !isBlank((String) config.licenseServerAddress.getValue());
    }

    private static boolean isBlank(String text)
    {
        return text == null || text.isBlank();
    }

    /**
     * A licence configuration read from license.ini; only the values that are set count as keys.
     */
    private static final class StoredConfiguration extends LicenseConfiguration
    {
        private final LicenseConfigType type;
        private final Map<LicenseConfigurationKey, Object> values = new LinkedHashMap<>();

        StoredConfiguration(LicenseConfigType type)
        {
            this.type = type;
        }

        StoredConfiguration put(LicenseConfigurationKey key, Object value)
        {
            if (value != null)
            {
                values.put(key, value);
            }
            return this;
        }

        @Override
        public LicenseConfigType getType()
        {
            return type;
        }

        @Override
        public Set getKeys()
        {
            return new LinkedHashSet(values.keySet());
        }

        @Override
        protected Object readValue(LicenseConfigurationKey key)
        {
            return values.get(key);
        }
    }

    public static Edition toEdition(Product value)
    {
        // In automation mode only automation products map; all others give null.
        if (SimMerge.isAutomation())
        {
            switch (value)
            {
            case SIMDIFF_AUTOMATION:
            case SIMDIFF_AUTOMATION_MULTIPLATFORM:
                return AUTOMATION;

            default:
                return null;
            }
        }

        switch (value)
        {
        case JALTALIO_PRO:
        case JALTALIO_PRO_MULTIPLATFORM:
        case SIMDIFF:
            return PROFESSIONAL;

        case JALTALIO_TEAM:
        case JALTALIO_TEAM_MULTIPLATFORM:
        case SDSMSUITE:
        case SDSMSUITE_MP:
        case SIMMERGE:
        case SIMMERGE_LINUX:
            return TEAM;

        case JALTALIO_BASIC:
        case JALTALIO_BASIC_MULTIPLATFORM:
        case JALTALIO_STANDARD:
        case JALTALIO_STANDARD_MULTIPLATFORM:
        case SIMDIFF_LT:
        case SIMMERGE_LT:
            return STANDARD;

        case SIMDIFF_REVIEW:
        case SIMDIFF_REVIEW_MULTIPLATFORM:
            return REVIEW;

        // Unlisted products give null, which queryLicensedEdition turns into NULL.
        default:
            return null;
        }
    }

}
