/*
 * Names the three change tables: left side, right side, and justified.
 */
package jaltalio;

enum ChangeSide {
    LEFT, RIGHT, JUSTIFIED
}
