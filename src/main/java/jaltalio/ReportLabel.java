package jaltalio;

/**
 * The object representing a report label consisting of a unique identification and the text that
 * identifies the content it accompanies
 */
class ReportLabel {
  /**
   * This counter is shared by all labels and is reset by WorkspaceChangesReport; ids are C0, C1
   * and so on, in creation order.
   */
  static int nextId;
  private final String id;
  private final String label;

  public ReportLabel(String label) {
    this.id = "C" + (nextId++);
    this.label = label;
  }

  public String getId() {
    return this.id;
  }

  /**
   * The anchor is the id with a leading "#", for use as a same-page link target.
   */
  public String getAnchor() {
    return "#" + this.id;
  }

  public String getLabel() {
    return label;
  }
}
