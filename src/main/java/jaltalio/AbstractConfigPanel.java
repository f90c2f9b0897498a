/*
 * Base for configuration pages that keep their validation message in a MessageSupport and expose
 * their values as a LicenseConfiguration view. A page starts out initializing: tryInitialize then
 * only clears the message without notifying and returns false. The first onChange, reached through
 * onValuesChanged or clearAndRefresh, ends that state for good, and from then on tryInitialize
 * returns the subclass's isComplete. Subclasses report problems through showError, showWarning or
 * showResult, and supply getLicenseType and readProperty, which the PanelPropertyStore view calls
 * back into.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractConfigPanel extends JPanel implements ConfigPage {

  private final MessageSupport listenerSupport = new MessageSupport();
  private final PanelPropertyStore propertyStore = new PanelPropertyStore(this);

  /**
   * Cleared by the first onChange and never set back; while it is true, isComplete is not
   * consulted.
   */
  private boolean initializing = true;

  public AbstractConfigPanel() {
    // The page starts with no message, and listeners are not notified.
    clearMessageSilently();
  }

  @Override
  public void addListener(MessageListener listener) {
    listenerSupport.addListener(listener);
  }

  @Override
  public void removeListener(MessageListener listener) {
    listenerSupport.removeListener(listener);
  }

  @Override
  public Message3 getMessage() {
    return listenerSupport.getMessage();
  }

  @Override
  public boolean isInputValid() {
    return listenerSupport.isInputValid();
  }

  /**
   * While still initializing only clears the message; afterwards reports whether the input is complete.
   */
  public final boolean tryInitialize() {
    if (initializing) {
      clearMessageSilently();
      return false;
    } else {
      return isComplete();
    }
  }

  public void onValuesChanged(LicenseConfiguration config) {
    onChange();
  }

  public LicenseConfiguration getProperties() {
    return propertyStore;
  }

  protected void onChange() {
    // The flag must drop before tryInitialize runs, or the call would only clear the message again
    // instead of checking isComplete.
    initializing = false;
    tryInitialize();
  }

  public abstract LicenseConfigType getLicenseType();

  protected abstract boolean isComplete();

  protected void bindTo(ChangeSource controls) {
    controls.addChangeListener(new PanelChangeListener(this));
  }

  protected void clearAndRefresh() {
    listenerSupport.reset();
    onChange();
  }

  protected void showError(String text) {
    listenerSupport.setMessage(new Message3(MessageType.ERROR, text), true);
  }

  protected void showWarning(String text) {
    listenerSupport.setMessage(new Message3(MessageType.WARNING, text), true);
  }

  protected void clearMessage() {
    listenerSupport.setMessage(null, true);
  }

  protected void clearMessageSilently() {
    listenerSupport.setMessage(null, false);
  }

  /**
   * A null result returns false and leaves the message alone; ERROR and WARNING are shown with
   * notification and return true; any other severity throws UnsupportedOperationException.
   */
  protected boolean showResult(ValidationResult2 result) {
    if (result == null)
      return false;
    switch (result.getSeverity()) {
      case ERROR:
        showError(result.getText());
        return true;
      case WARNING:
        showWarning(result.getText());
        return true;
      default:
        throw new UnsupportedOperationException("Unsupported severity: " + result.getSeverity());
    }
  }

  protected JTextField createUsernameField() {
    return TextFieldFactory.createUsernameField();
  }

  protected JTextField createHostIdField() {
    return TextFieldFactory.createHostIdField();
  }

  protected Set createEmptySet() {
    return new HashSet();
  }

  /**
   * Default for the property view: every key lookup fails with IllegalArgumentException naming the
   * key, unless a subclass overrides this to return stored values.
   */
  protected Object readProperty(LicenseConfigurationKey key) {
    throw new IllegalArgumentException("Property not stored in this configuration: " + key);
  }
}
