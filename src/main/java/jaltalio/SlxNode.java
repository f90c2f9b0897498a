/*
 * Holds one node parsed from an SLX model source and chooses the model element class it becomes.
 * createNode first tries a builtin object, then dispatches on the node's source name and on its
 * path parts: the first part, the second part or the second-to-last part. A node that matches
 * nothing becomes a GenericNode, which is logged. The order of the checks matters because several
 * rules overlap, and the first rule that matches decides the class.
 */
package jaltalio;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SlxNode extends ModelSource {

    private static final Logger logger = LoggerFactory.getLogger(SlxNode.class);

    public SlxNode(String source, String[] parts, List<String> values, List<ModelSource> children, int startLine, int endLine, int childLines) {
        super(source, parts, values, children, startLine, endLine, childLines);
        // format is inherited from ModelSource; every node built here is marked as SLX.
        this.format = NodeFormat.SLX;
    }

    @Override
    public ModelSource derive(String source, List<ModelSource> children) {
        // The derived node has null parts and no values, keeps this node's line span, and records
        // the new child count as childLines.
        return new SlxNode(source, null, Collections.emptyList(), children, super.startLine, super.endLine, children.size());
    }

    public ModelElement createNode() throws ModelParseException {

        // A non-null builtin result skips all of the name-based dispatch below.
        ModelElement cached = createBuiltinObject();
        if (cached != null) {
            return cached;
        }

        if (source.equals("ConfigSetInfo")) {
            return new ConfigSetInfoNode(this);
        }

        if (source.equals("ConfigSet")) {
            return new ConfigSetNode(this);
        }

        if (source.equals("Object")) {
            // The source field itself is replaced by the $ClassName text, so every later check
            // sees the class name, such as "Simulink.ConfigSet", instead of "Object".
            if (findAttribute("$ClassName") != null) {
                source = findAttribute("$ClassName").getValue().getText();
            }
            if (source.equals("Simulink.ConfigSet")) {
                // A ConfigSet whose path starts with "ConfigSet" or has "Array" as its second part
                // becomes a ConfigSetObjectNode; any other path is treated as the active config
                // set.
                if (this.parts.length > 1 && this.parts[0].equals("ConfigSet")) {
                    return new ConfigSetObjectNode(this);
                }
                if (this.parts.length > 2 && this.parts[1].equals("Array")) {
                    return new ConfigSetObjectNode(this);
                }
                return new ActiveConfigSet(this);
            }
            if (source.equals("Simulink.ConfigSetRef")) {
                // Config set references follow the same path rules, with a default reference node
                // as the fallback.
                if (this.parts.length > 1 && this.parts[0].equals("ConfigSet")) {
                    return new ConfigSetRefNode(this);
                }
                if (this.parts.length > 2 && this.parts[1].equals("Array")) {
                    return new ConfigSetRefNode(this);
                } else {
                    return new ConfigSetRefDefaultNode(this);

                }
            }
            // Any other object class with more than two parts goes to ArrayNodeFactory if its path
            // is array-like or rooted at ConfigSet; otherwise ModelObject.create builds it.
            if (this.parts.length > 2 && this.parts[1].equals("Array")) {
                return ArrayNodeFactory.create(this);
            }
            if (this.parts.length > 2 && this.parts[0].equals("ConfigSet")) {
                return ArrayNodeFactory.create(this);
            }
            return ModelObject.create(this);
        }

        if (source.equals("BlockDiagramDefaults")) {
            return new BlockDiagramDefaults(this);
        }

        // Must come before the plain MaskParameter check below, which would otherwise also take
        // parameters whose second-to-last part is "MaskDefaults".
        if (source.equals("MaskParameter") && this.parts.length >= 2 && this.parts[this.parts.length - 2].equals("MaskDefaults")) {
            return new MaskDefaultParameter(this);
        }

        if (source.equals("Cell")) {
            return StructuredAttribute.create(this);
        }

        if (source.equals("Mask")) {
            return this.createMaskNode();
        }

        if (source.equals("MaskParameter")) {
            return this.createMaskParameterNode();
        }

        if (source.equals("TypeOptions")) {
            return this.createTypeOptionsNode();
        }

        if (this.parts.length >= 2 && this.parts[this.parts.length - 2].equals("GraphicalInterface")) {
            return new GraphicalInterfaceNode(this);
        }

        // Checked before the array rules, so a path such as Stateflow/Array/x becomes a structured
        // attribute rather than an array node.
        if (this.parts.length > 1 && (this.parts[0].equals("Stateflow") || this.parts[0].equals("chart"))) {
            return StructuredAttribute.create(this);
        }

        if (this.parts.length > 2 && this.parts[1].equals("Array")) {
            return ArrayNodeFactory.create(this);
        }

        if (this.parts.length > 2 && this.parts[0].equals("ConfigSet")) {
            return ArrayNodeFactory.create(this);
        }

        // Unmatched nodes are logged with their path parts and start line before falling back to
        // GenericNode.
        LogMessageRegistry.getInstance().logGenericElement(parts, startLine, logger);
        return new GenericNode(this);
    }

}
