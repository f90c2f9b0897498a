/*
 * Turns enum values into display text. Products map to fixed names, and network license subtypes
 * map to localized labels. Both methods throw IllegalArgumentException on null.
 */
package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ProductNames {
  /**
   * Starts from the product's displayName. Eight listed products replace it with a fixed name, and
   * four of those build their names from an Edition display name.
   */
  public static String getProductName(Product product) {
    if (product == null) {
      throw new IllegalArgumentException("First parameter is null");
    }

    var name = product.displayName;
    switch (product) {
      case SIMDIFF:
        name = "SimDiff 3 Professional";
        break;
      case SIMDIFF_LT:
        name = "SimDiff 3 LT";
        break;
      case SDSMSUITE:
        name = "SimDiff3-SimMerge Suite";
        break;
      case SDSMSUITE_MP:
        name = "SimDiff3-SimMerge MP-Suite";
        break;
      case JALTALIO_PRO:
        name = "SimDiff " + Edition.PROFESSIONAL.getDisplayName();
        break;
      case JALTALIO_PRO_MULTIPLATFORM:
        name =
            "SimDiff "
                + Edition.PROFESSIONAL.getDisplayName()
                + " Multi-platform";
        break;
      case JALTALIO_TEAM:
        name = "SimDiff " + Edition.TEAM.getDisplayName();
        break;
      case JALTALIO_TEAM_MULTIPLATFORM:
        name =
            "SimDiff "
                + Edition.TEAM.getDisplayName()
                + " Multi-platform";
        break;
      default:
        // Unlisted products keep displayName with the version token "4 " removed after the brand
        // word. replaceAll treats the pattern as a regex, but it contains no special characters,
        // and every occurrence is replaced.
        name = name.replaceAll("SimDiff 4 ", "SimDiff ");
    }

    return name;
  }

  /**
   * Each of the five listed subtypes maps to its own message key. Any other subtype throws
   * UnsupportedOperationException rather than falling back to a default.
   */
  public static String getNetworkSubtypeName(LicenseType subtype) {
    if (subtype == null) {
      throw new IllegalArgumentException("First parameter is null");
    }

    String name;
    switch (subtype) {
      case NAMED_USER:
        name = translateGlobal(MessageKey.network_subtype_named_user);
        break;
      case NODE_LOCKED:
        name =
            translateGlobal(MessageKey.network_subtype_node_locked);
        break;
      case WGF_NAMED_USER:
        name =
            translateGlobal(MessageKey.network_subtype_wgf_named_user);
        break;
      case WGF_NODE_LOCKED:
        name =
            translateGlobal(MessageKey.network_subtype_wgf_node_locked);
        break;
      case FLOAT:
        name =
            translateGlobal(MessageKey.network_subtype_simdiff_review_float);
        break;
      default:
        throw new UnsupportedOperationException(
            "Unhandled network subtype: " + subtype);
    }
    return name;
  }
}
