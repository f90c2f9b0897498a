package jaltalio;

import java.util.Properties;

/**
 * A style element holding style sheet text and rules.
 */
public class HtmlStyle extends HtmlElement {

	public HtmlStyle() {
		super("style");
	}

	/**
	 * Adds style sheet text as it is.
	 */
	public void append(String css) {
		addChild(new TextNode(css));
	}

	/**
	 * Adds a rule: the selector with each property as "name: value;".
	 */
	public void addRule(String selector, Properties properties) {
		// For example, selector "p" with color=red gives "\np { color: red; }\n". The order of the
		// properties follows stringPropertyNames, which is not fixed.
		StringBuilder rule = new StringBuilder("\n").append(selector).append(" {");
		for (String name : properties.stringPropertyNames()) {
			rule.append(' ').append(name).append(": ").append(properties.getProperty(name)).append(';');
		}
		append(rule.append(" }\n").toString());
	}
}
