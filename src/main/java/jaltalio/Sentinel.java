/*
 * A marker interface: it declares no methods.
 */
package jaltalio;

public interface Sentinel {
}
