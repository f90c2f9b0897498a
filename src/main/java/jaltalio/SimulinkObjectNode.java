/*
 * Parse node for MDL object entries that builds the matching model element. createNode tries
 * built-in objects first. It then checks the source text and the key parts in a fixed order,
 * falling back to a GenericNode whose use is logged.
 */
package jaltalio;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulinkObjectNode extends ModelSource
{
	private static final Logger logger = LoggerFactory.getLogger(SimulinkObjectNode.class);
	public SimulinkObjectNode(String $key, String[] $keyTokens, List $children, List $values, int $lineNum, int $colNum, int $childCount) {
		super($key, $keyTokens, $children, $values, $lineNum, $colNum, $childCount);
		super.format = NodeFormat.MDL;
	}
	
	@Override
	public ModelSource derive(String $key, List $children) {
		// The derived node has no key tokens or child nodes; the list becomes its values, and the
		// list's size becomes its child count.
		return new SimulinkObjectNode($key, null, Collections.emptyList(), $children, startLine, endLine, $children.size());
	}

	public ModelElement createNode() throws ModelParseException
	{
		// Order decides ties. Built-ins win, and the Array test precedes the Stateflow test, so
		// parts {Stateflow, Array, X} yield an array node; a part check only applies when
		// parts.length exceeds the index it reads.
		ModelElement mo = createBuiltinObject();
		if (mo != null)
			return mo;
		else if (source.equals("Object"))
			return ModelObject.fromNode(this);
		else if (source.equals("Simulink.ConfigSet"))
			return parts.length > 2 && parts[1].equals("Array") ? new ConfigSetObjectNode(this) : new ActiveConfigSet(this);
		else if (source.equals("Simulink.ConfigSetRef"))
			return parts.length > 2 && parts[1].equals("Array") ? new ConfigSetRefNode(this) : new ConfigSetRefDefaultNode(this);
		else if (parts.length > 2 && parts[1].equals("GraphicalInterface"))
			return new GraphicalInterfaceNode(this);
		else if (parts.length > 2 && parts[1].equals("Array"))
			return ArrayNodeFactory.fromNode(this);
		else if (parts.length > 1 && parts[0].equals("Stateflow"))
			return StructuredAttribute.fromNode(this);

		// Unmatched entries are logged with their start line before the generic fallback.
		LogMessageRegistry.getInstance().logGenericElement(parts, startLine, SimulinkObjectNode.logger);

		return new GenericNode(this);
	}
}
