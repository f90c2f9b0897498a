/*
 * Rounding NumericArrayValue applies before comparing: whole numbers, or four decimal places.
 */
package jaltalio;

enum NumericResolution {
    INTEGER, DOUBLE_4
}
