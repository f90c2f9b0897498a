/*
 * Exception type that carries no message or fields of its own.
 */
package jaltalio;

public class MergeException2 extends Exception {
}
