/*
 * Links a Stateflow chart's exported or imported data and messages, and its imported events, to
 * the port blocks inside the chart's owning block, storing each block's "Port" value as a 'port'
 * property on the matching object. First it builds a listing of the chart and its block children,
 * which is logged only if a NullPointerException interrupts it. Next it keys candidate objects by
 * trimmed display name and removes each entry when a port block matches it, then logs whatever is
 * left unmatched. Finally, exported events are numbered from 1 in chart order instead of taking a
 * block value.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartPortsCreator {

    private static final Logger logger = LoggerFactory.getLogger(ChartPortsCreator.class);

    /**
     * Chart whose objects receive 'port' properties; its owner block supplies the port blocks.
     */
    private final ChartState chart;

    public ChartPortsCreator(ChartState chart) {
        this.chart = chart;
    }

    public void create() {

        // Used only for diagnostics: if a display name or the owner is null, the partial text
        // shows how far the walk got before the exception.
        StringBuilder sb = new StringBuilder();

        try {
            sb.append("Chart name: '").append(chart.getDisplayName()).append("'\n");
            sb.append("Chart path: '").append(chart.getName()).append("'\n");

            for (Data data : chart.getData()) {
                sb.append("  Data name: '").append(data.getDisplayName().trim()).append("'\n");
            }

            for (Message2 m : chart.getMessages()) {
                sb.append("  Message name: '").append(m.getDisplayName().trim()).append("'\n");
            }

            for (Event e : chart.getEvents()) {
                sb.append("  Event name: '").append(e.getDisplayName().trim()).append("'\n");
            }

            sb.append("\n");

            // Append the parent block info

            Block chartBlock = chart.getOwner();
            sb.append("Chart Block name: '").append(chartBlock.getDisplayName().trim()).append("'\n");
            for (ModelElement e : chartBlock.getChildren()) {
                if (e instanceof Block) {
                    Block b = (Block) e;
                    sb.append("  Child name: '").append(b.getDisplayName().trim()).append("'\n");
                }
            }
        } catch (NullPointerException e) {
            // Logged at info level and execution continues; the listing has no effect on the
            // mapping below.
            logger.info("NullPointerException in ChartPortsCreator.create().  Debug info:\n" + sb.toString() + "\n", e);
        }

        // Build a list of Stateflow objects that could possibly map to a Simulink block.

        Map<String, Component2> map = new HashMap<>();

        for (Data d : chart.getData()) {
            if (d.isExported() || d.isImported()) {
                map.put(d.getDisplayName().trim(), d);
            }
        }

        for (Message2 m : chart.getMessages()) {
            if (m.isExported() || m.isImported()) {
                map.put(m.getDisplayName().trim(), m);
            }
        }

        for (Event e : chart.getEvents()) {
            // Only imported events are mapped here; exported events get sequential indices at the
            // end instead.
            if (e.isImported()) {
                map.put(e.getDisplayName().trim(), e);
            }
        }

        // Map Simulink ports to Stateflow objects and add the value as a 'port' attribute.

        for (ModelElement el : chart.getOwner().getChildren()) {
            if (el instanceof Block) {
                Block b = (Block) el;

                if (ModelUtils.isPortOrOutport(b)) {

                    // A trailing "()" on the block name is removed, so a block named "trigger()"
                    // looks up "trigger".
                    String name = stripCallSuffix(b.getDisplayName().trim());
                    Component2 obj = map.get(name);
                    if (obj == null) {
                        logger.error("Unable to find associated Stateflow object for Simulink port: " + name);
                        continue;
                    }

                    // Null when the block has no "Port" attribute; the property is then still
                    // created, holding a null value.
                    AnnotationInfo portVal = getPortValue(b);
                    addPortAttribute(obj, portVal);
                    // Removing the entry makes a second block with the same name log an error, and
                    // any names still in the map afterwards are objects with no port block.
                    map.remove(name);
                }
            }
        }

        for (String name : map.keySet()) {
            logger.error("Unable to find associated Simulink port for Stateflow object: " + name);
        }

        // Add events

        int counter = 1;
        for (Event e : chart.getEvents()) {
            if (e.isExported()) {
                addPortAttribute(e, new IndexValue(counter++));
            }
        }
    }

    /**
     * Strips at most one trailing "()", so "f()()" becomes "f()".
     */
    private String stripCallSuffix(String name) {
        if (name.endsWith("()")) {
            return name.substring(0, name.length() - 2);
        } else {
            return name;
        }
    }

    private static AnnotationInfo getPortValue(Block b) {
        Attribute attr = b.getAttribute("Port");
        return attr == null ? null : attr.getValue();
    }

    /**
     * Never overwrites: if a 'port' attribute already exists, it is kept and an error is logged.
     */
    private void addPortAttribute(Component2 obj, AnnotationInfo value) {

        if (obj.findAttribute("port") != null) {
            logger.error("Unable to create 'port' attribute for object '" + obj.getPath() + "': Attribute already exists.");
            return;
        }

        obj.getProperties().addProperty(new Property("port", value, PropertyFlags.DEFAULT));
    }
}
