package jaltalio;

/**
 * Indicates the MATLAB function to be written has a file name that is not allowed inside of Matlab
 */
public class MFileNameException extends Exception {
  /**
   * Signals a file or function name that MATLAB would not accept.
   */
  public MFileNameException(String message) {
    super(message);
  }
}
