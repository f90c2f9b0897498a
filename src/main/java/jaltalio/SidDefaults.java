/*
 * Holds the fallback key "sid_0_", built from the sid_%s_ pattern.
 */
package jaltalio;

public interface SidDefaults {
    String DEFAULT_SID = String.format("sid_%s_", "0");
}
