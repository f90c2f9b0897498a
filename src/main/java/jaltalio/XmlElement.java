/*
 * Represents a parsed tag as its name, its attribute map and optional text content; getters read
 * straight from the map given at construction, which is stored without copying.
 */
package jaltalio;

import java.util.Map;

public class XmlElement {
	    private final String tagName;
	    private final Map attributes;
	    private final String content;
	    
	    public XmlElement(String tagName, Map attributes) {
	        // Elements built this way have null content.
	        this(tagName, attributes, null);
	    }
	    
	    public XmlElement(String tagName, Map attributes, String content) {
	        this.tagName = tagName;
	        this.attributes = attributes;
	        this.content = content;
	    }
	    
	    // Getters
	    public Map getAttributes() { return attributes; }
	    /**
	     * Returns null for an absent attribute; the cast assumes every value is a String.
	     */
	    public String getAttribute(String name) { return (String) attributes.get(name); }
	    public String getId() { return (String) attributes.get("id"); }
	    public String getContent() { return content; }
	    
	    @Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append("Element: <").append(tagName).append(">\n");
	        
	        sb.append("Attributes:\n");
	        attributes.forEach((k, v) -> 
	            sb.append("  ").append(k).append(" = ").append(v).append("\n"));
	        
	        // Content lines appear only when content is non-null and has non-whitespace
	        // characters.
	        if (content != null && !content.isBlank()) {
	            sb.append("Content:\n").append(content.trim()).append("\n");
	        }
	        
	        sb.append("---\n");
	        return sb.toString();
	    }
}
