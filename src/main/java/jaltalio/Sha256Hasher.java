package jaltalio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** Helper class for computing MessageDigest for a Base64-encoded input */

public class Sha256Hasher {

    /**
     * A single shared MessageDigest is not thread-safe, so concurrent calls to hashBase64 can
     * corrupt each other's digests.
     */
    private static final MessageDigest sha256Digest;
    static {
        try {
            sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            // Every JVM must provide SHA-256, so a missing provider is treated as a configuration
            // error instead of a checked exception.
            throw new RuntimeException("JVM configuration error", ex);
        }
    }

    /**
     * Decodes an input supplied in Base64 and returns the SHA256 digest in hex.
     *
     */
    public static String hashBase64(final String s) {
        // Throws IllegalArgumentException when the input is not valid Base64.
        final byte[] rawMessage = Base64.getDecoder().decode(s);
        final byte[] digest = sha256Digest.digest(rawMessage);
        return toHex(digest);
    }

    /**
     * Checks if the digest of the decoded input matches the given hex String digest.
     * 
     * @param s      The Base64 encoded input
     * @param digest The digest in hex format
     * @return true if digest matches, false otherwise.
     */
    public static boolean matchesBase64Hash(final String s, final String digest) {
        final String untrustedDigest = hashBase64(s);
        // Case-insensitive so an uppercase hex digest also matches the lowercase output of toHex.
        return untrustedDigest.equalsIgnoreCase(digest);
    }

    private static String toHex(final byte[] data) {
        final StringBuilder sb = new StringBuilder(data.length * 2);

        for (byte b : data)
            sb.append(String.format("%02x", b));

        return sb.toString();
    }
}
