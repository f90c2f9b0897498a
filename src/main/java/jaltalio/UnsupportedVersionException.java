package jaltalio;

/**
 * A licence key has a format version this program cannot read.
 */
public class UnsupportedVersionException extends LicenseException {
	private static final long serialVersionUID = 1L;

	public UnsupportedVersionException(String message) {
		super(message);
	}
}
