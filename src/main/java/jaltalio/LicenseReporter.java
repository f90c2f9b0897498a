/*
 * Builds report messages and the text they carry: host identity, a licence description with the
 * server hashed, a summary of installs, the edition label and batch details. Each text builder
 * produces newline-separated key=value lines. A single eager instance holds the set of report
 * types already handed out, so createReport yields at most one report per type.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SimMerge;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class LicenseReporter {
  private static final LicenseReporter INSTANCE = new LicenseReporter();

  public static LicenseReporter getInstance() {
    return INSTANCE;
  }

  /**
   * Only ever grows, so once any createReport call succeeds, hasReports stays true.
   */
  Set reportTypes = new HashSet();

  private LicenseReporter() {
  }

  public boolean hasReports() {
    return !this.reportTypes.isEmpty();
  }

  public DataMessage createReport(final ReportType type) {
    // A repeat request for a type gets null rather than a second report.
    if (this.reportTypes.contains(type)) {
      return null;
    }
    this.reportTypes.add(type);
    DataMessage report = new ReportInfoSection(this, type);
    report.setName("Report");
    return report;
  }

  /**
   * Unlike createReport, this has no duplicate check, so every call gives a fresh message.
   */
  public DataMessage createUserHostInfoReport()
  {
    DataMessage report = new LicenseMessage(this);
    report.setName("User/Host Info");
    return report;
  }

  public DataMessage createDataBatch1Report() {
    DataMessage report = new DataBatch1Report(this);
    report.setName("DataBatch1");
    return report;
  }

  public DataMessage createDataBatch2Report(
    ModelListener merge, 
    ModelDocument base,
    ModelDocument target, 
    ModelDocument contributor) {
    DataMessage report = new SdInfoMessage(this, merge, base, target, contributor);
    report.setName("DataBatch2");
    return report;
  }

  // Salt mixed into the server hash (placeholder value)
  private static final byte[] SALT = { 0 };

  /**
   * Each identifier lookup that throws OLicenseException writes "?" in its place, so the hostID
   * and hostnameID lines are still written. The UUID line appears only on the primary platform.
   */
  final String buildHostInfo()
  {
    StringBuilder builder = new StringBuilder();

    String user = OLicense.getInstance().getUserName();
    builder.append("user").append("=").append(user).append("\n");
    String hostname = OLicense.getInstance().getHostName();
    builder.append("hostname").append("=").append(hostname).append("\n");

    String hostId;
    try {
      hostId = OLicense.getInstance().getHostId();
    } catch (OLicenseException ex) {
      hostId = "?";
    }
    builder.append("hostID").append("=").append(hostId).append("\n");

    if (Platform.isPrimaryPlatform()) {
      String uuid;
      try {
        uuid = OLicense.getInstance().getUuid();
      } catch (OLicenseException ex) {
        uuid = "?";
      }
      builder.append("UUID").append("=").append(uuid).append("\n");
    }

    String hostnameId;
    try {
      hostnameId = OLicense.getInstance().getHostNameId();
    } catch (OLicenseException ex) {
      hostnameId = "?";
    }
    builder.append("hostnameID").append("=").append(hostnameId).append("\n");

    return builder.toString();
  }

  /**
   * Gives licence details only while the current licence check reports itself locked, and null
   * otherwise.
   */
  public LicenseInfo getLicenseInfo()
  {
    LicenseCheck ls = SimMerge.getLicenseCheck();
    if (ls.isLocked()) {
      return ls.getLicenseInfo();
    }
    return null;
  }

  /**
   * Prefers the plain key. Without one it hashes server:port, and gives null when neither a key
   * nor a server is set.
   */
  private static String keyOrServerHash(LicenseInfo licenseInfo) {
    if (licenseInfo.getKey() != null) {
      return licenseInfo.getKey();
    }
    return serverHash(serverWithPort(licenseInfo));
  }

  /**
   * Needs both the config type and the licence type to be set. Example for a float licence:
   * type=NETWORK_FLOAT, then a server line holding the hash, then product=, each on its own line.
   */
  public String formatLicense(LicenseInfo licenseInfo)
  {
    if (licenseInfo == null) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    LicenseKind type = licenseInfo.getLicenseType();

    builder.append("type").append("=").append(type);

    if (licenseInfo.getConfigType().isKeyBased())
    {
      builder.append("\n").append("key").append("=")
        .append(licenseInfo.getKey());

      // Among key-based licences, only NAMED_USER adds the email line.
      if (type.equals(LicenseKind.NAMED_USER)) {
        builder.append("\n").append("email").append("=")
          .append(licenseInfo.getEmail());
      }
    } else {
      // The server address is never written in clear, only the salted hash of server:port, or null
      // when no server was set.
      builder.append("\n").append("server").append("=")
        .append(serverHash(serverWithPort(licenseInfo)));

      builder.append("\n").append("product").append("=")
        .append(licenseInfo.getProduct());

      if ((type.equals(LicenseKind.NETWORK_NAMED_USER)) || (type.equals(LicenseKind.NETWORK_CONCURRENT_NU)))
      {
        builder.append("\n").append("email").append("=")
          .append(licenseInfo.getEmail());
      }
    }

    if (licenseInfo.getMessage() != null) {
      builder.append("\n").append("msg").append("=")
        .append(licenseInfo.getMessage());
    }
    return builder.toString();
  }

  /**
   * Each registered install adds its label and version when they are present, then Y or N for
   * whether it is available, followed by ", ". Example: an available install labelled A at version
   * 1.0, then an unavailable install B with no version, gives "A 1.0 Y, B N".
   */
  static String installsSummary()
  {
    StringBuilder builder = new StringBuilder();

    for (MatlabInstall install : (List<MatlabInstall>) MatlabInstallRegistry.getInstance().getAllInstalls())
    {
      String label = install.getMatlabLabel();
      if (label != null) {
        builder.append(label);
        builder.append(" ");
      }
      SimVersion version = install.getSimulinkVersion();
      if (version != null) {
        builder.append(version);
        builder.append(" ");
      }
      builder.append(install.isAvailable() ? "Y" : "N");
      builder.append(", ");
    }

    // Drops the final ", ". An empty registry leaves the empty string.
    if (builder.length() >= 2) {
      builder.setLength(builder.length() - 2);
    }
    return builder.toString();
  }

  /**
   * Appends -CMP while the LicenseManager fallback is active; for example, an edition named X
   * becomes X-CMP.
   */
  static String getEditionLabel() {
    StringBuilder builder = new StringBuilder(LicenseManager.getInstance()
      .getEdition().name());

    if (LicenseManager.getInstance().isFallbackActive()) {
      builder.append("-CMP");
    }

    return builder.toString();
  }

  /**
   * Writes five lines in a fixed order: ui, mode, TL, PM and TZ. base may be null, but target and
   * contributor are always read by the flag checks.
   */
  static String buildBatchInfo(
    ModelListener merge,
    ModelDocument base,
    ModelDocument target, 
    ModelDocument contributor)
  {
    StringBuilder builder = new StringBuilder();

    builder.append("ui").append("=")
      .append(SimMerge.isCommandLine() ? "CL" : "GUI");

    builder.append("\n").append("mode").append("=").append(merge.toString());

    boolean tl = hasTlFlag(base, target, contributor);
    builder.append("\n").append("TL").append("=").append(tl ? "Y" : "N");

    boolean pm = hasPmFlag(base, target, contributor);
    builder.append("\n").append("PM").append("=").append(pm ? "Y" : "N");

    String timeZone = timeZoneId();
    builder.append("\n").append("TZ").append("=").append(timeZone);

    return builder.toString();
  }

  private static String timeZoneId()
  {
    return TimeZone.getDefault().getID();
  }

  /**
   * True if any document's model info says TL. A null base is skipped, while target and
   * contributor are read unconditionally.
   */
  private static boolean hasTlFlag(
    ModelDocument base,
    ModelDocument target,
    ModelDocument contributor)
  {
    if ((base != null) && (base.getModelInfo().isTl())) {
      return true;
    }

    if (target.getModelInfo().isTl()) {
      return true;
    }

    if (contributor.getModelInfo().isTl()) {
      return true;
    }

    return false;
  }

  /**
   * Same rule as hasTlFlag, applied to the PM flag.
   */
  private static boolean hasPmFlag(
    ModelDocument base,
    ModelDocument target,
    ModelDocument contributor) {
    if ((base != null) && (base.getModelInfo().isPm())) {
      return true;
    }

    if (target.getModelInfo().isPm()) {
      return true;
    }

    if (contributor.getModelInfo().isPm()) {
      return true;
    }

    return false;
  }

  /**
   * Null without a server, and serverHash passes that null through.
   */
  private static String serverWithPort(LicenseInfo licenseInfo) {
    if (licenseInfo.getServer() == null) {
      return null;
    }
    return licenseInfo.getServer() + ":" + licenseInfo.getPort();
  }

  private static String serverHash(String hostPort)
  {
    if (hostPort == null) {
      return null;
    }
    // If MD5 fails, the error is logged and the hex of String.hashCode is used instead, which is
    // shorter and not salted.
    try
    {
      return md5Hex(hostPort);
    } catch (Exception ex) {
      Util.logError("Error computing server hash. ", ex);
    }return Integer.toHexString(hostPort.hashCode());
  }

  private static String md5Hex(String input)
    throws UnsupportedEncodingException, NoSuchAlgorithmException
  {
    byte[] data = input.getBytes("UTF-8");
    MessageDigest md = MessageDigest.getInstance("MD5");

    // The salt goes into the digest before the UTF-8 bytes of host:port, so the same address
    // always gives the same hash.
    md.update(SALT);
    md.update(data);
    byte[] digest = md.digest();

    StringBuffer hexString = new StringBuffer();
    byte[] bytes = digest; int length = bytes.length; for (int index = 0; index < length; index++) { int b = bytes[index];
      // Masking reads the byte as unsigned, so -1 becomes 255 and is written as ff before
      // upper-casing.
      int pos = b & 0xFF;
      if (pos < 10) {
        hexString.append("0");
      }
      hexString.append(Integer.toHexString(pos));
    }
    return hexString.toString().toUpperCase();
  }
}
