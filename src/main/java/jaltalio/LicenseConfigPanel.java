package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.LicenseManager;

/**
 * The license config panel shows the configuration pages and manages the
 * panels they display.
 */
class LicenseConfigPanel {
  /**
   * Holds the type selector above a card panel in which each license type has its own card, keyed
   * by the type's enum name.
   */
  private final JPanel panel;
  final ConfigTypeSelector typeSelector;
  final CardPanel cardPanel;
  private ConfigPage currentPage;

  /** Page for the license key configuration. */
  private final LicenseInfoPanel licenseKeyPanel;

  /** Page for the network license configuration. */
  private final NetworkLicensePanel networkPanel;

  final LicenseSetupDialog owner;

  public LicenseConfigPanel(LicenseSetupDialog owner) {
    this.owner = owner;
    panel = new JPanel(new BorderLayout(0, 5));

    typeSelector = new ConfigTypeSelector();
    cardPanel = new CardPanel();

    currentPage = null;

    licenseKeyPanel = new LicenseInfoPanel();
    networkPanel = new NetworkLicensePanel();

    // The license key page adds the component returned by getPanel, while the network page is
    // itself the component.
    addConfigType(LicenseConfigType.LICENSE_KEY, licenseKeyPanel.getPanel(), licenseKeyPanel);
    addConfigType(LicenseConfigType.NETWORK, networkPanel, networkPanel);

    // Load the stored network configuration.
    loadNetworkConfig();

    // Select current config type.
    LicenseConfigType activeType =
        LicenseManager.getInstance().getActiveType();

    // License key is the default config type
    if (activeType == null) activeType = LicenseConfigType.LICENSE_KEY;
    // Selecting here triggers the item listeners and thereby the page switch, so the panels must
    // already be added by this point.
    typeSelector.selectValue(activeType);

    // Type panel sticks to the top.
    typeSelector.getPanel().setAlignmentY(JComponent.TOP_ALIGNMENT);
    panel.add(typeSelector.getPanel(), BorderLayout.NORTH);
    panel.add(cardPanel.getPanel(), BorderLayout.CENTER);
  }

  public JPanel getPanel() {
    return panel;
  }

  /**
   * Adds a new configuration type to the panel.
   *
   * <p>This binds the configType and the panelValue, and ensures that the
   * panel will be shown when the type is selected.
   */
  private void addConfigType(
      LicenseConfigType configType, Component panelValue, ConfigPage page) {
    ConfigItemListener listener = new ConfigItemListener(this, page);
    typeSelector.addOption(configType, getTypeLabel(configType), listener);
    cardPanel.addCard(panelValue, configType.name());
  }

  /**
   * Deactivates the current page, then activates the specified page and
   * passes its title and help text to the owner's key panel.
   */
  void showPage(ConfigPage pageToShow) {
    if (currentPage != null) currentPage.deactivate(owner.keyPanel);
    currentPage = pageToShow;
    if (currentPage != null) {
      currentPage.activate(owner.keyPanel);
      owner.keyPanel.setPageInfo(
          currentPage.getTitle(), currentPage.getHelpText());
    }
  }

  private String getTypeLabel(LicenseConfigType type) {
    switch (type) {
      case LICENSE_KEY:
        return translateGlobal(MessageKey.configtype_license_key);
      case NETWORK:
        return translateGlobal(MessageKey.configtype_network);
      default:
        throw new UnsupportedOperationException("Unsupported config type: " + type);
    }
  }

  private void loadNetworkConfig() {
    LicenseConfiguration config =
        LicenseManager.getInstance().getNetworkConfiguration();
    if (config != null) {
      networkPanel.onValuesChanged(config);
    }
  }

  /**
   * Always stores the network page's configuration, whatever type is selected, and always reports
   * success.
   */
  final boolean saveConfig() {
    LicenseConfiguration config = networkPanel.getConfiguration();
    LicenseManager.getInstance().setConfiguration(config);
    return true;
  }
}
