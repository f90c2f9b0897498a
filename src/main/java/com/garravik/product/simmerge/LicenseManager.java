package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.Edition.*;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaltalio.LicenseCheck;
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
            LicenseCheck licenseService = SimMerge.getLicenseService();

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
