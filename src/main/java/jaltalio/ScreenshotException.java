/*
 * Checked exception for screenshot generation failures, with or without a cause.
 */
package jaltalio;

public class ScreenshotException extends Exception {

	public ScreenshotException(String message, Exception e) {		
		super(message,e);
	}

	public ScreenshotException(String message) {		
		super(message);
	}	
}
