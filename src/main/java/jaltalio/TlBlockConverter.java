/*
 * Shared TargetLink conversion helpers for block converters. They turn "$TL$...$TL$" markers in
 * annotation text into a TargetLink property and move a block's mask 'data' parameter into a
 * TargetLink property, with separate paths for Simulink before version 8 and from version 8 on.
 * They also collect a named parameter into a TargetLink value map. Each helper parses text with
 * ValueParser and converts ValueList or ValueMap results into TlValue, then either replaces the
 * source text with a "[TargetLink]" placeholder or removes the parameter.
 */
package jaltalio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TlBlockConverter extends BaseConverter {

    private static final Logger logger = LoggerFactory.getLogger(TlBlockConverter.class);

    /**
     * Converts only the first pair of markers; text without a closing marker is left unchanged.
     */
    protected static void convertTlComment(Annotation2 anno) {
        Attribute tlAttribute = anno.getTlAttribute();
        if (tlAttribute == null) {
            return;
        }
        String text = tlAttribute.getValue().getText();
        int start = text.indexOf("$TL$");
        if (start < 0) {
            return;
        }
        // The search starts after the opening marker; for "a $TL$ x $TL$ b", tlText is "x" and the
        // text becomes "a [TargetLink] b".
        int end = text.indexOf("$TL$", start + 1);
        if (start == -1 || end == -1) {
            return;
        }
        String tlText = text.substring(start + "$TL$".length(), end).trim();
        TlValue tlValue = TlValue.parseTlValue(tlText);
        anno.getProperties().addProperty(new Property("TargetLink", tlValue, PropertyFlags.DEFAULT));
        // NOTE: This displays a placeholder for the TargetLink catalog entry.
        String newText = text.substring(0, start) + "[TargetLink]" + text.substring(end + "$TL$".length());
        tlAttribute.setValue(new StringValue(newText));
    }

    protected static void convertBlockData(Block block) {
        SimVersion version = ModelUtils.getSimulinkVersion(block);
        SimVersion version8 = new SimVersion(8, 0);
        // A missing version counts as older than 8.0 and uses the MaskVariables and
        // MaskValueString pair.
        if ((version == null) || (version.compareTo(version8) < 0)) {
            // Attempt to convert parameter data < Simulink 8
            Attribute names = block.getProperties().getAttribute("MaskVariables");
            Attribute values = block.getProperties().getAttribute("MaskValueString");
            if ((names == null) || (values == null)) {
                return;
            }

            String[] nameArray = StringSplitter.split(names.getValue().getText());
            String[] valueArray = StringSplitter.splitValues(values.getValue().getText());
            // Only the overlap of the two arrays is examined; with three names and two values,
            // only the first two names are checked.
            int minCount = Math.min(nameArray.length, valueArray.length);

            for (int i = 0; i < minCount; i++) {
                // The first "data" name ends the loop in every branch: the value is converted and
                // the method returns, or it logs and returns, or, for any other value type, it
                // breaks and leaves everything unchanged.
                if (nameArray[i].equals("data")) {
                    AnnotationInfo data = ValueParser.parse(valueArray[i]).getResult();
                    if (data instanceof ValueList) {
                        try {
                            // On a parse failure the value is left as it is and no property
                            // is added.
                            TlValue tl = TlValue.fromValueList((ValueList) data);
                            block.getProperties().addProperty(new Property("TargetLink", tl, PropertyFlags.DEFAULT));
                        } catch (ModelParseException ex) {
                            // TODO: Check exception handling of loaded legacy value data
                            logger.warn("Problem parsing TL value for block: " + block.getPath(), ex);
                            return;
                        }
                    } else if (data instanceof ValueMap) {
                        block.getProperties().addProperty(new Property("TargetLink", TlValue.fromValueMap((ValueMap) data), PropertyFlags.DEFAULT));
                    } else {
                        break;
                    }

                    // Only element i of the value string is replaced by the placeholder; the other
                    // mask values keep their text.
                    String newValues = StringSplitter.replaceElement(values.getValue().getText(), i, "[TargetLink]");
                    values.setValue(new StringValue(newValues));
                    return;
                }
            }

        } else {
            // Attempt to convert parameter data >= Simulink 8
            MaskElement mask = block.getParameters();
            if (mask == null) {
                return;
            }
            List<MaskParameter> parameters = mask.getParameters();
            if (parameters.isEmpty()) {
                return;
            }
            for (MaskParameter maskParam : parameters) {
                if ((maskParam.getAttribute("Name").getValue().getText()).equals("data")) {

                    // The placeholder is written only after a TargetLink property was added; on a
                    // parse failure, or for other value types, the Value text stays. The new
                    // property copies the Value attribute's flags, while the legacy path uses
                    // DEFAULT.
                    boolean didReplace = false;
                    Attribute attribute = maskParam.getAttribute("Value");
                    if (attribute != null) {
                        AnnotationInfo data = ValueParser.parse(attribute.getValue().getText()).getResult();
                        if (data instanceof ValueList) {
                            try {
                                TlValue tl = TlValue.fromValueList((ValueList) data);
                                block.getProperties().addProperty(new Property("TargetLink", tl, attribute.getFlags()));
                                didReplace = true;
                            } catch (ModelParseException ex) {
                                logger.warn("Problem parsing TL3+ value for block: " + block.getPath());
                            }
                        } else if (data instanceof ValueMap) {
                            TlValue tl = TlValue.fromValueMap((ValueMap) data);
                            block.getProperties().addProperty(new Property("TargetLink", tl, attribute.getFlags()));
                            didReplace = true;
                        }
                        if (didReplace) {
                            attribute.setValue(new StringValue("[TargetLink]"));
                        }
                    }
                    // Only the first 'data' parameter is converted
                    return;
                }
            }
        }
    }

    /**
     * Moves TL content from the given parameter of the element (or, if absent,
     * of its first container child that has it) into the element's
     * 'TargetLink' property.
     *
     * @return true if any TL content was found
     */
    protected static boolean collectTlParam(ModelElement element, String param) {
        Map<String, AnnotationInfo> dataSet = extractTlParam(element, param);
        if (dataSet.isEmpty()) {
            // Only container children are searched, in getChildren order; the search stops at the
            // first child that yields content, and the result is stored on the element itself, not
            // on the child.
            List<ModelElement> children = element.getChildren().stream().filter(e -> e.isContainer()).collect(Collectors.toList());
            for (ModelElement e : children) {
                dataSet = extractTlParam(e, param);
                if (!dataSet.isEmpty()) {
                    break;
                }
            }
        }
        if (!dataSet.isEmpty()) {
            Attribute attribute = element.getProperties().getAttribute("TargetLink");
            if (attribute == null) {
                // A new map named with an empty string holds the collected entries.
                Property property = new Property("TargetLink", new ValueMap("", dataSet), PropertyFlags.DEFAULT);
                element.getProperties().addProperty(property);
            } else {
                // An existing TargetLink attribute is cast to ValueMap, and each collected entry
                // is put into it, replacing any entry with the same key.
                ValueMap map = (ValueMap) attribute.getValue();
                for (String s : dataSet.keySet()) {
                    Property property = new Property(s, dataSet.get(s), PropertyFlags.DEFAULT);
                    map.put(s, property);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns at most one entry, keyed by param. String or expression text is parsed first, then a
     * list or map is converted to TlValue, and other value types are stored as they are. On
     * success, the attribute is removed from the element. On a conversion failure, the attribute
     * stays on the element holding its parsed but unconverted value, and an empty map is returned.
     */
    private static Map<String, AnnotationInfo> extractTlParam(ModelElement element, String param) {
        Map<String, AnnotationInfo> result = new HashMap<>();
        Attribute data = element.getProperties().getAttribute(param);
        if (data != null) {
            AnnotationInfo value = data.getValue();
            if ((value instanceof StringValue) || (value instanceof ExpressionValue)) {
                // Empty text is not parsed but is still moved into the result and removed.
                if (!value.getText().isEmpty()) {
                    data.setValue(ValueParser.parse(value.getText()).getResult());
                }
            }
            try {
                if (data.getValue() instanceof ValueList) {
                    data.setValue(TlValue.fromValueList((ValueList) data.getValue()));
                } else if (data.getValue() instanceof ValueMap) {
                    data.setValue(TlValue.fromValueMap((ValueMap) data.getValue()));
                }
            } catch (ModelParseException ex) {
                logger.warn("Problem parsing TL value. ", ex);
                return result;
            }
            result.put(param, data.getValue());
            element.getProperties().removeAttribute(param);
        }
        return result;
    }

}
