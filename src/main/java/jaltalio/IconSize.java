/*
 * Two icon widths, 100 and 300, for generated tag images.
 */
package jaltalio;

public enum IconSize {

  SMALL(100),
  LARGE(300);
  
  int size;
  
  IconSize(int size) {
    this.size = size;
  }
  
}
