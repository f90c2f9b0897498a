/*
 * Holds the single LogMessageRegistry, created when this class is first initialised.
 */
package jaltalio;

class RegistryHolder {
	static LogMessageRegistry instance = new LogMessageRegistry();
}
