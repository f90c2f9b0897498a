/*
 * Checked exception with no fields or message of its own.
 */
package jaltalio;

@SuppressWarnings ("serial")
public class ModelExportException extends Exception {}
