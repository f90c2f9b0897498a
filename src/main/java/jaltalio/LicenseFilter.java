/*
 * Keeps every item while the filter text is null or empty; otherwise it lowercases both sides in
 * the localized locale and checks title, label, then audit tag names in that order, stopping at
 * the first hit.
 */
package jaltalio;

import java.util.Set;

/**
 * Matches items whose texts or tag names contain the filter text, ignoring case.
 */

public final class LicenseFilter implements ItemFilter {

  private String filterText = "";
  
  public boolean matches(DiffItem item) {
    if (filterText != null && filterText.length() > 0) {
      // An item lacking a title or a label passes without any comparison, tag names included.
      if (item.getTitle() != null && item.getLabel() != null) {
        return item.getTitle().toLowerCase(LocalizedMessages.getInstance().getLocale()).contains(
          filterText.toLowerCase(LocalizedMessages.getInstance().getLocale())) ||
          item.getLabel().toLowerCase(LocalizedMessages.getInstance().getLocale()).contains(
            filterText.toLowerCase(LocalizedMessages.getInstance().getLocale())) ||
            matchesFeature(item);
      }
      return true;
    } else {
      return true;
    }
  }

  private boolean matchesFeature(DiffItem item) {
    // An item with no audit entry can match only through its title or label.
    AuditEntry se = AuditManager.getInstance().getAudit(item);
    if (se != null) {
      for (Tag t : (Set<Tag>) se.getTags()) {
        if (t.getName().toLowerCase(LocalizedMessages.getInstance().getLocale()).contains(
          filterText.toLowerCase(LocalizedMessages.getInstance().getLocale()))) {
          return true;
        }
      }
    }
    return false;
  }
  
  public void setFilter(String filterStr) {
    filterText = filterStr;
  }
  
  /**
   * Untyped entry point from ItemFilter; a target that is not a DiffItem throws
   * ClassCastException.
   */
  @Override
  public boolean matches(Object target) {
    return matches((DiffItem) target);
  }
}
