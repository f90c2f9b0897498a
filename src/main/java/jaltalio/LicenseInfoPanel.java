/*
 * Read-only configuration page that shows the active license key: the key, a localized
 * description, expiry and maintenance dates, user name, email and host id. refresh decodes the key
 * only when the license manager's active type is LICENSE_KEY. When there is no such key or
 * decoding fails, the license fields are cleared, the user fields are marked inactive and the
 * message is cleared. Otherwise the fields are filled, and an INFO message explains automatic key
 * selection where it applies. The embedded button opens the key dialog through EnterLicenseAction,
 * which calls refresh after a key is saved; message state lives in a separate MessageSupport
 * relayed through the ConfigPage methods.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.LicenseManager;

public class LicenseInfoPanel implements ConfigPage {

  private static final Logger LOG = LoggerFactory.getLogger(LicenseInfoPanel.class);

  /**
   * Package-visible so EnterLicenseAction can find the window that will own the dialog it opens.
   */
  final JPanel contentPanel = new JPanel();
  private final MessageSupport messageHolder = new MessageSupport();

  private final TextLabel licenseKeyField = new TextLabel(LocalizedMessages.translateGlobal(MessageKey.license_key));
  private final TextLabel descriptionField = new TextLabel(LocalizedMessages.translateGlobal(MessageKey.description_label_str));
  private final ExpirationLabel expiresField = new ExpirationLabel(LocalizedMessages.translateGlobal(MessageKey.expires_label_str));
  private final ExpirationLabel maintenanceExpiresField = new ExpirationLabel(LocalizedMessages.translateGlobal(MessageKey.maintenance_expires_label_str));
  private final TextLabel usernameField = new TextLabel(LocalizedMessages.translateGlobal(MessageKey.username_str));
  private final TextLabel emailField = new TextLabel(LocalizedMessages.translateGlobal(MessageKey.email_label_str));
  private final TextLabel hostIdField = new TextLabel(LocalizedMessages.translateGlobal(MessageKey.hostid_label_str));

  public LicenseInfoPanel() {
    buildLayout();
    // User name and host id come from the local host, not the license, so they are set once here
    // and kept across refreshes; refresh only toggles whether they are active.
    usernameField.setValue(HostInfo.getUserName());
    hostIdField.setValue(HostInfo.getHostId());
    refresh();
  }

  private void buildLayout() {
    AbstractAction enterLicenseAction =
        new EnterLicenseAction(this, LocalizedMessages.translateGlobal(MessageKey.button_add_license_key));
    JButton btn = new JButton(enterLicenseAction);

    contentPanel.setLayout(new GridBagLayout());

    // Fields go in a titled, padded group, and addRow ends each row with REMAINDER so the next
    // field starts on a new line.
    JPanel detailsPanel = new JPanel(new GridBagLayout());
    detailsPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(LocalizedMessages.translateGlobal(MessageKey.bordertitle_active_key_details)),
        BorderFactory.createEmptyBorder(2, 5, 5, 5)));
    addRow(detailsPanel, licenseKeyField);
    addRow(detailsPanel, descriptionField);
    addRow(detailsPanel, expiresField);
    addRow(detailsPanel, maintenanceExpiresField);
    addRow(detailsPanel, usernameField);
    addRow(detailsPanel, emailField);
    addRow(detailsPanel, hostIdField);

    // Glue with weighty 1 takes up spare height inside the group, keeping the rows at its top.
    GridBagConstraints c = new GridBagConstraints();
    c.weighty = 1;
    detailsPanel.add(Box.createVerticalGlue(), c);

    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = 1;
    // The group spans the full width and shares extra height with the bottom glue.
    contentPanel.add(detailsPanel, c);

    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    contentPanel.add(Box.createVerticalStrut(5), c);

    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.gridwidth = GridBagConstraints.REMAINDER;
    contentPanel.add(btn, c);

    // This glue also has weighty 1, so spare height is split between the group and the space below
    // the button.
    c = new GridBagConstraints();
    c.weighty = 1;
    contentPanel.add(Box.createVerticalGlue(), c);
  }

  /**
   * Each row holds a label, a value component and glue; the glue takes all spare width, so label
   * and value keep their preferred sizes at the leading edge.
   */
  private void addRow(JPanel panel, DateLabelBase field) {
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    panel.add(field.getLabel(), c);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    panel.add(field.getValueComponent(), c);
    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    panel.add(Box.createHorizontalGlue(), c);
  }

  final void refresh() {
    LicenseConfiguration config = null;
    String strLicense = null;
    License license = null;
    try {
      // Any other active type leaves all three locals null and leads to the cleared branch.
      if (LicenseManager.getInstance().getActiveType() == LicenseConfigType.LICENSE_KEY) {
        config = LicenseManager.getInstance().getLicenseKeyConfiguration();
        strLicense = (String) config.getValue(LicenseConfiguration.licenseKeyKey);
        license = License.decode(strLicense);
      }
    } catch (LicenseException e) {
      // A key that fails to decode is only logged; license stays null, so the page shows as if no
      // key existed.
      LOG.error(e.toString());
    }

    // Email is cleared here, but user name and host id keep their host values and are only marked
    // inactive.
    if (config == null || strLicense == null || license == null) {
      licenseKeyField.clear();
      descriptionField.clear();
      expiresField.clear();
      maintenanceExpiresField.clear();
      emailField.clear();
      usernameField.setActive(false);
      emailField.setActive(false);
      hostIdField.setActive(false);
      messageHolder.setMessage(null, false);
    } else {
      licenseKeyField.setValue(strLicense);
      descriptionField.setValue(formatLicenseText(license));
      expiresField.setDate(license.expirationDate);
      maintenanceExpiresField.setDate(license.maintenanceDate);
      // With no email key, the email field keeps whatever it showed before, since this branch does
      // not clear it.
      if (config.hasKey(LicenseConfiguration.emailKey)) {
        emailField.setValue((String) config.getValue(LicenseConfiguration.emailKey));
      }
      usernameField.setActive(license.isAcceptedType());
      emailField.setActive(license.isAcceptedType());
      // Host id is active only for floating licenses; user name and email are active only for
      // accepted types.
      hostIdField.setActive(license.isFloating());

      // The fallback notice wins over the multiple-keys notice; with neither, the message is
      // cleared.
      if (LicenseManager.getInstance().isFallbackActive()) {
        messageHolder.setMessage(new Message3(MessageType.INFO,
            LocalizedMessages.translateGlobal(MessageKey.msg_info_license_key_autoselection_override)), false);
      } else if (LicenseManager.getInstance().hasMultipleLicenseKeys()) {
        messageHolder.setMessage(new Message3(MessageType.INFO,
            LocalizedMessages.translateGlobal(MessageKey.msg_info_license_key_autoselection)), false);
      } else {
        messageHolder.setMessage(null, true);
      }
    }
  }

  /**
   * Trial is checked first, then accepted type, then floating, so a license matching several gets
   * the first wording; expiring licenses get the subscription wording, and a license of none of
   * these types yields null.
   */
  private String formatLicenseText(License license) {
    String productName = ProductNames.getProductName(license.product);
    if (license.isTrial()) {
      return LocalizedMessages.formatGlobal(MessageKey.trial_license_str, productName);
    } else if (license.isAcceptedType()) {
      if (license.isExpiring()) {
        return LocalizedMessages.formatGlobal(MessageKey.subscription_license_str, productName);
      } else {
        return LocalizedMessages.formatGlobal(MessageKey.license_str, productName);
      }
    } else if (license.isFloating()) {
      if (license.isExpiring()) {
        return LocalizedMessages.formatGlobal(MessageKey.subscription_license_str_nl, productName);
      } else {
        return LocalizedMessages.formatGlobal(MessageKey.license_str_nl, productName);
      }
    } else {
      return null;
    }
  }

  public JPanel getPanel() {
    return contentPanel;
  }

  @Override
  public void addListener(MessageListener listener) {
    messageHolder.addListener(listener);
  }

  @Override
  public void removeListener(MessageListener listener) {
    messageHolder.removeListener(listener);
  }

  @Override
  public Message3 getMessage() {
    return messageHolder.getMessage();
  }

  @Override
  public boolean isInputValid() {
    return messageHolder.isInputValid();
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.translateGlobal(MessageKey.configtype_license_key);
  }

  /**
   * The page explains itself through its button, so it has no help text.
   */
  @Override
  public String getHelpText() {
    return null;
  }
}
