/*
 * Which ends of a tag are drawn rounded: none, the left, the right or both.
 */
package jaltalio;

public enum TagRounding {
	        ROUNDED_NONE, ROUNDED_LEFT, ROUNDED_RIGHT, ROUNDED_BOTH
	    }
