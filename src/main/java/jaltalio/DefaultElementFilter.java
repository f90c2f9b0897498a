package jaltalio;

import java.util.function.Predicate;

/**
 * Built-in element filter that catches the elements meeting a fixed test.
 */
class DefaultElementFilter extends FilterBase implements DefaultFilter {

	private final Predicate<ModelElement> test;

	DefaultElementFilter(String name, boolean enabled, Predicate<ModelElement> test) {
		super(name, FilterMode.Exclude, DEFAULT_OPTIONS, enabled);
		this.test = test;
	}

	@Override
	public boolean matches(ChangeSet cs) {
		// Only the element of the change set is tested; its counterparts play no part.
		return test.test(cs.getElement());
	}
}
