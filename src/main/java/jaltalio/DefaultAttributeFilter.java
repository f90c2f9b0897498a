package jaltalio;

import java.util.Arrays;

/**
 * Built-in attribute filter that hides a fixed list of attributes on elements of every type.
 */
class DefaultAttributeFilter extends AttributeFilter implements DefaultFilter {

	DefaultAttributeFilter(String name, boolean enabled, String... attributes) {
		// Exclude mode and action together hide the listed attributes. A null where other filters
		// name a type.
		super(name, FilterMode.Exclude, enabled, null, FilterAction.Exclude, Arrays.asList(attributes));
	}
}
