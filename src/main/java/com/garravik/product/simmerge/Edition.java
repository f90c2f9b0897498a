package com.garravik.product.simmerge;

import java.util.Locale;

import jaltalio.LicenseLocale;
import jaltalio.LocaleUtil;

/**
 * NULL means no usable license edition was found.
 */
public enum Edition {
    NULL, STANDARD, PROFESSIONAL, AUTOMATION, TEAM, REVIEW;

    public String getDisplayName()
    {
        switch (this)
        {
        case STANDARD:
            // Display names differ by locale; the Japanese locale uses "Basic", "Professional" and
            // "Team".
            return isJapaneseLocale() ? "Basic" : "Standard";
        case PROFESSIONAL:
            return isJapaneseLocale() ? "Professional" : "Classic";
        case TEAM:
            return isJapaneseLocale() ? "Team" : "Workstation";
        case AUTOMATION:
            return "Automation";  // Automation is not translated
        case REVIEW:
            return "Review";
        }
        // Reached for NULL, which has no display name.
        throw new UnsupportedOperationException("Unable to determine option name for edition: " + this);
    }

    public boolean isJapaneseLocale()
    {
    	return LocaleUtil.isCurrentLanguage( Locale.JAPANESE );
    }

    /**
     * TEAM returns null, so callers must expect a null option name.
     */
    public String getOptionName()
    {
        switch (this)
        {
        case STANDARD:
            return isJapaneseLocale() ? "basic" : "standard";
        case PROFESSIONAL:
            return isJapaneseLocale() ? "professional" : "classic";
        case TEAM:
            return null;
        case REVIEW:
            return "review";
        }
        // Reached for NULL and AUTOMATION.
        throw new UnsupportedOperationException("Unable to determine option name for edition: " + this);
    }

    public static boolean isTeam(Edition edition)
    {
        return TEAM == edition;
    }

    public static boolean isStandardOrHigher(Edition edition)
    {
        // REVIEW is excluded here but included in isStandardOrHigherEdition.
        return PROFESSIONAL == edition || TEAM == edition || STANDARD == edition;
    }
    
    public static boolean isProfessionalOrTeam(Edition edition)
    {
        return PROFESSIONAL == edition || TEAM == edition;
    }
    
    public static boolean isProfessionalTeamOrReview(Edition edition)
    {
        return PROFESSIONAL == edition || TEAM == edition || REVIEW == edition;
    }

    public static boolean isProfessionalOrTeamEdition(Edition edition)
    {
        return PROFESSIONAL == edition || TEAM == edition;
    }

    public static boolean isProfessionalTeamOrReviewLicense(Edition edition)
    {
        return PROFESSIONAL == edition || TEAM == edition || REVIEW == edition;
    }

    public static boolean isTeamOrReview(Edition edition)
    {
        return TEAM == edition || REVIEW == edition;
    }

    public static boolean isAutomation(Edition edition)
    {
        return AUTOMATION == edition;
    }

    public static boolean isAutomationOrLicensedTier(Edition edition)
    {
    	// Only from the command line: automation editions, or Professional and Team
    	// editions in the Japan region.
    	if (!SimMerge.isCommandLine())
    	{
    		return false;
    	}

    	return (SimMerge.isAutomation() && isAutomation(edition))
        		|| (SimMerge.isJapanRegion() && isProfessionalOrTeamFeatureEnabled(edition));
    }

    private static boolean isProfessionalOrTeamFeatureEnabled(Edition edition)
    {
        // Needs both the Japanese license locale and PROFESSIONAL or TEAM.
        return LicenseLocale.isJapanese() && (PROFESSIONAL == edition || TEAM == edition);
    }

    public static boolean isStandardOrHigherEdition(Edition edition)
    {
        return TEAM == edition || PROFESSIONAL == edition || STANDARD == edition || REVIEW == edition;
    }
}
