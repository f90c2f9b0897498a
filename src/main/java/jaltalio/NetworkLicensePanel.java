package jaltalio;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Form for a licence server licence: server address and port, product, network subtype and, for
 * named-user subtypes, the user's e-mail address.
 */
public class NetworkLicensePanel extends AbstractConfigPanel {

	private final JTextField serverField = new JTextField(25);
	private final JTextField portField = new JTextField(6);
	private final JComboBox<Product> productBox = new JComboBox<Product>(Product.values());
	private final JComboBox<LicenseType> subtypeBox = new JComboBox<LicenseType>(LicenseType.values());
	private final JTextField emailField = new JTextField(25);
	private final ChangeSource controls = new ChangeSource();

	public NetworkLicensePanel() {
		// Nothing is preselected, so isComplete reports a missing choice until the user picks one.
		productBox.setSelectedIndex(-1);
		subtypeBox.setSelectedIndex(-1);
		productBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Shows the product's display name; a null value (no selection) is passed on as
				// null.
				Object text = (value == null) ? null : ProductNames.getProductName((Product) value);
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		subtypeBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Shows the subtype's display name; a null value is passed on as null.
				Object text = (value == null) ? null : ProductNames.getNetworkSubtypeName((LicenseType) value);
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});

		// One listener for all text fields: any edit, like any selection below, fires a change on
		// controls, to which the panel is bound.
		DocumentAdapter changes = new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				controls.fireChange();
			}
		};
		serverField.getDocument().addDocumentListener(changes);
		portField.getDocument().addDocumentListener(changes);
		emailField.getDocument().addDocumentListener(changes);
		productBox.addActionListener(e -> controls.fireChange());
		subtypeBox.addActionListener(e -> controls.fireChange());
		bindTo(controls);

		setLayout(new GridBagLayout());
		// Rows appear top to bottom in this order.
		addRow(LocalizedMessages.translateGlobal(MessageKey.address_str), serverField);
		addRow(LocalizedMessages.translateGlobal(MessageKey.port_str), portField);
		addRow(LocalizedMessages.translateGlobal(MessageKey.lbl_product), productBox);
		addRow(LocalizedMessages.translateGlobal(MessageKey.lbl_network_subtype), subtypeBox);
		addRow(LocalizedMessages.translateGlobal(MessageKey.email_label_str), emailField);
		addRow(LocalizedMessages.translateGlobal(MessageKey.username_str), createUsernameField());
		addRow(LocalizedMessages.translateGlobal(MessageKey.host_id_str), createHostIdField());
	}

	/**
	 * The label sits in the first column; the field ends the row (REMAINDER) and takes all extra
	 * width (weightx 1).
	 */
	private void addRow(String caption, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 6);
		add(new JLabel(caption), c);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.insets = new Insets(2, 2, 2, 2);
		add(field, c);
	}

	/**
	 * Shows the values of the configuration, then checks them.
	 */
	@Override
	public void onValuesChanged(LicenseConfiguration config) {
		Object server = config.getValue(LicenseConfiguration.serverAddressKey);
		Object port = config.getValue(LicenseConfiguration.serverPortKey);
		Object email = config.getValue(LicenseConfiguration.emailKey);
		// Missing values show as empty text; a null product or subtype clears the selection.
		serverField.setText(server == null ? "" : server.toString());
		portField.setText(port == null ? "" : port.toString());
		productBox.setSelectedItem(config.getValue(LicenseConfiguration.productKey));
		subtypeBox.setSelectedItem(config.getValue(LicenseConfiguration.networkSubtypeKey));
		emailField.setText(email == null ? "" : email.toString());
		// Called only after every field holds the new values.
		super.onValuesChanged(config);
	}

	/**
	 * The configuration the form holds.
	 */
	public LicenseConfiguration getConfiguration() {
		return getProperties();
	}

	@Override
	public LicenseConfigType getLicenseType() {
		return LicenseConfigType.NETWORK;
	}

	@Override
	protected boolean isComplete() {
		// Checks run in form order and stop at the first problem, so only one message shows at a
		// time.
		if (serverField.getText().isBlank()) {
			showError(LocalizedMessages.translateGlobal(MessageKey.no_license_address_string));
			return false;
		}
		if (portField.getText().isBlank()) {
			showError(LocalizedMessages.translateGlobal(MessageKey.no_license_port_string));
			return false;
		}
		// Text is present but is not a number from 0 to 65535, such as "70000" or "80a".
		if (readPort() == null) {
			showError(LocalizedMessages.translateGlobal(MessageKey.invalid_port_str));
			return false;
		}
		if (productBox.getSelectedItem() == null) {
			showError(LocalizedMessages.translateGlobal(MessageKey.no_product_selected));
			return false;
		}
		LicenseType subtype = (LicenseType) subtypeBox.getSelectedItem();
		if (subtype == null) {
			showError(LocalizedMessages.translateGlobal(MessageKey.no_network_subtype_selected));
			return false;
		}
		// Only named-user subtypes need an e-mail address; for the others the field is not
		// checked.
		if (subtype.isNamedUser()) {
			EmailValidator validator = new EmailValidator();
			validator.setValue(emailField.getText());
			// A true result from showResult makes the form incomplete.
			if (showResult(validator.validate())) {
				return false;
			}
		}
		// Removes a message left by an earlier failed check.
		clearMessage();
		return true;
	}

	/**
	 * The port, or null unless it is a number from 0 to 65535.
	 */
	private Integer readPort() {
		try {
			// Surrounding spaces are allowed: " 8080 " reads as 8080.
			int port = Integer.parseInt(portField.getText().trim());
			// 0xffff is 65535, the highest TCP port.
			return (port < 0 || port > 0xffff) ? null : port;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected Object readProperty(LicenseConfigurationKey key) {
		if (key == LicenseConfiguration.serverAddressKey) {
			// Blank text reads as null; other text is trimmed.
			return serverField.getText().isBlank() ? null : serverField.getText().trim();
		}
		if (key == LicenseConfiguration.serverPortKey) {
			return readPort();
		}
		if (key == LicenseConfiguration.productKey) {
			return productBox.getSelectedItem();
		}
		if (key == LicenseConfiguration.networkSubtypeKey) {
			return subtypeBox.getSelectedItem();
		}
		if (key == LicenseConfiguration.emailKey) {
			return emailField.getText().isBlank() ? null : emailField.getText().trim();
		}
		// Keys this form does not handle go to the base class.
		return super.readProperty(key);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.translateGlobal(MessageKey.configtype_network);
	}

	/**
	 * The field captions say what to enter, so the page has no help text.
	 */
	@Override
	public String getHelpText() {
		return null;
	}
}
