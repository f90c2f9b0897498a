/*
 * Holds licence details that LicenseCheck.getLicenseInfo fills in and
 * LicenseReporter.formatLicense turns into key=value lines. Which fields get set depends on
 * whether the licence is key based or network based, and unset fields stay null or 0.
 */
package jaltalio;

public class LicenseInfo {

    private LicenseConfigType configType;

    /**
     * formatLicense calls equals on this value to decide whether to write an email line, so it
     * must be set before formatting.
     */
    private LicenseKind licenseType;
    private String key;

    private String email;

    private String server;
    /**
     * Stays 0 unless set; LicenseReporter joins it to the server as server:port before hashing.
     */
    private int port;

    private Product product;

    /**
     * Set by getLicenseInfo to a note such as "Shared"; formatLicense writes a msg line only when
     * it is non-null.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LicenseKind getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(LicenseKind licenseType) {
        this.licenseType = licenseType;
    }

    public LicenseConfigType getConfigType() {
        return configType;
    }

    public void setConfigType(LicenseConfigType configType) {
        this.configType = configType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

}
