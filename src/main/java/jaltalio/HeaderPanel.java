/*
 * Builds the themed header strip of the start window. The background is chosen by dark mode, and a
 * one-pixel bottom line sits outside 8-pixel padding. The license edition's product logo goes at
 * the upper left, and a vendor logo that acts as a link goes at the lower right. If the link's URI
 * cannot be parsed, the vendor logo is still shown without link behavior and a warning is logged.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.LicenseManager;

/**
 * HeaderPanel creates a component that displays logo/header information.
 */

public class HeaderPanel extends JPanel {

  /**
   * Used as the product logo's left inset and the vendor logo's right inset, so both sit the same
   * distance from the edges.
   */
  private static int logoInset = 25; // Insets around logo

  /**
   * Constructor - HeaderPanel()
   */
  public HeaderPanel() {

    setLayout(new GridBagLayout());

    if (DarkModeChecker.isDarkMode()) {
      setBackground(ThemeColors.HEADER_BACKGROUND_DARK);
    } else {
      setBackground(ThemeColors.HEADER_BACKGROUND_LIGHT);
    }

    // The matte border draws only a one-pixel bottom line; the inner empty border pads left,
    // bottom and right by 8 pixels and the top by 0.
    Border outerBorder =
        BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.HEADER_BORDER_COLOR);
    Border innerBorder = BorderFactory.createEmptyBorder(0, 8, 8, 8);
    setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));

    // Place product logo in upper-left
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // A weightx of 1.0 gives the product logo's column all spare width, pushing the vendor logo to
    // the right edge.
    gbc.weightx = 1.0;
    gbc.insets.left = logoInset;
    gbc.insets.top = 10;
    ImageIcon logoImage = createLogoIcon();
    add(new JLabel(logoImage), gbc);

    // Place company logo on the right
    final ImageIcon vendorLogoImage;
    if (DarkModeChecker.isDarkMode()) {
      vendorLogoImage = IconLoader.loadIcon("ensoft_white.png");
    } else {
      vendorLogoImage = IconLoader.loadIcon("ensoft_gray.png");
    }
    JLabel vendorLabel = new JLabel(vendorLogoImage);
    try {
      UiUtils.setLinkBehavior(vendorLabel, new URI("https://www.vendor.example/"));
    } catch (URISyntaxException e) {
      StartMergeFrame.log.warn("unable to parse URI", e);
    }
    // Fresh constraints keep the logo's weight and left inset from carrying over; REMAINDER ends
    // the row.
    gbc = new GridBagConstraints();
    gbc.insets.right = logoInset;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(vendorLabel, gbc);
  }

  /**
   * Returns an ImageIcon appropriate to the edition of the product.
   *
   * @return an ImageIcon appropriate to the edition of the product.
   */
  private ImageIcon createLogoIcon() {
    // Each IconLoader.load call pairs a light image with a white one. STANDARD, PROFESSIONAL and
    // TEAM use a different image under a Japanese locale. Any other edition is logged and null is
    // returned, leaving the label without an icon.
    Edition edition = LicenseManager.getInstance().getEdition();
    ImageIcon logo = null;
    switch (edition) {
      case REVIEW:
        logo = IconLoader.load("simdiff_review_logo.png", "simdiff_review_white_logo.png");
        break;
      case STANDARD:
        if (edition.isJapaneseLocale()) {
          logo = IconLoader.load("simdiff_basic_logo.png", "simdiff_basic_white_logo.png");
        } else {
          logo = IconLoader.load("simdiff_standard_logo.png", "simdiff_standard_white_logo.png");
        }
        break;
      case PROFESSIONAL:
        if (edition.isJapaneseLocale()) {
          logo = IconLoader.load("simdiff_professional_logo.png",
              "simdiff_professional_white_logo.png");
        } else {
          logo = IconLoader.load("simdiff_classic_logo.png",
              "simdiff_classic_white_logo.png");
        }
        break;
      case TEAM:
        if (edition.isJapaneseLocale()) {
          logo = IconLoader.load("simdiff_team_logo.png", "simdiff_team_white_logo.png");
        } else {
          logo = IconLoader.load("simdiff_workstation_logo.png",
              "simdiff_workstation_white_logo.png");
        }
        break;
      default:
        StartMergeFrame.log.error("Unexpected Edition: " + edition);
    }
    return logo;
  }
}
