/*
 * LicenseConfiguration view backed by an AbstractConfigPanel: its type, key set and value reads go
 * to the panel on each call, so it always reflects the panel's current state.
 */
package jaltalio;

import java.util.Set;

class PanelPropertyStore extends LicenseConfiguration {

  final AbstractConfigPanel owner;

  PanelPropertyStore(AbstractConfigPanel owner) {
    this.owner = owner;
  }

  @Override
  public LicenseConfigType getType() {
    return owner.getLicenseType();
  }

  @Override
  public Set getKeys() {
    return owner.createEmptySet();
  }

  @Override
  protected Object readValue(LicenseConfigurationKey key) {
    return owner.readProperty(key);
  }
}
