package jaltalio;

/**
 * Adapts LicenseType to ValueConverter: parsing maps any runtime failure to null, and formatting
 * uses toString.
 */
class LicenseTypeConverter implements ValueConverter {
  public LicenseType parseLicenseType(String text) {
    try {
      return LicenseType.parse(text);
    } catch (RuntimeException e) {
      return null;
    }
  }

  public String formatLicenseType(LicenseType value) {
    return value.toString();
  }

  @Override
  public String format(Object value) {
    return formatLicenseType((LicenseType) value);
  }

  @Override
  public Object parse(String text) {
    return parseLicenseType(text);
  }
}
