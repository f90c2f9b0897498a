/*
 * Holds the index pulled from a report: one div element plus the script elements found inside it,
 * with lookup of a script by its id attribute.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ParsedIndex {
	
    private XmlElement divElement = null;
    
    private List scriptElements = new ArrayList();
    
    public void setDivElement(XmlElement divElement) {
        this.divElement = divElement;
    }
    public XmlElement getDivElement() {
        return divElement;
    }
    
    public void addScriptElement(XmlElement scriptElement) {
        this.scriptElements.add(scriptElement);
    }
    
    public XmlElement findScriptElement (String id) {
		for (XmlElement script : (List<XmlElement>) scriptElements) {
			// The id argument must not be null; scripts lacking an id attribute never match, and
			// with duplicate ids the first added is returned.
			if (id.equals(script.getId())) {
				return script;
			}
		}
		return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParsedIndexResult [divElement=");
        sb.append(divElement);
        sb.append(", scriptElements=[");
        for (XmlElement se : (List<XmlElement>) scriptElements) {
            sb.append(se);
            sb.append(", ");
        }
        sb.append("]]");
        return sb.toString();
    }
}
