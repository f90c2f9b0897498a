package jaltalio;

class MStructNode {
  private final String name;
  /** Initially the index is not set and it defaults to -1. */
  private int index = -1;

  public MStructNode(String name) {
    this.name = name;
  }

  String getName() {
    return name;
  }

  boolean isIndexed() {
    // Indexes are 1-based as in MATLAB; -1 means not indexed.
    return index >= 1;
  }

  int getIndex() {
    return index;
  }

  void startIndex() {
    index = 1;
  }

  void incrementIndex() {
    ++index;
  }

  void endIndex() {
    index = -1;
  }
}
