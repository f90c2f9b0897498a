/*
 * Groups the records of a read manifest into six lookup maps, one for each kind of printed
 * element, so that each print item can find its record by key. Subsystem records are keyed by sid
 * alone. Chart, subchart and block records are keyed by sid plus ssid. Box records are keyed by
 * sid plus the box name with its index suffixes stripped.
 */
package jaltalio;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ManifestIndex {
    public Map subsystemManifest;
    public Map stateflowManifest;
    public Map stateflowObjects;
    public Map stateflowBoxes;
    public Map stateflowChartObjects;
    public Map stateflowChartBoxes;

    /**
     * The subcharts and blocks lists are each split on the class name "Stateflow.Box", so a record
     * lands in either a box map or an object map, never both. Each map value is a list, so several
     * records for one key stay together and the resolver can report them.
     */
    public static ManifestIndex indexManifest(ManifestEntries manifest) {
        ManifestIndex manifestIndex = new ManifestIndex();
        manifestIndex.subsystemManifest = (Map<String, List<ScreenshotRecord>>) manifest.boxes.stream()
            .collect(Collectors.groupingBy(s -> s.sid));
        manifestIndex.stateflowManifest = (Map<ElementKey, List<ScreenshotRecord>>) manifest.charts.stream()
            .collect(Collectors.groupingBy(s -> new ElementKey(s.sid, s.ssid)));
        manifestIndex.stateflowObjects = (Map<ElementKey, List<ScreenshotRecord>>) manifest.subcharts
            .stream().filter(c -> !"Stateflow.Box".equals(c.className))
            .collect(Collectors.groupingBy(s -> new ElementKey(s.sid, s.ssid)));
        // The box name is wrapped in brackets and stripped, so "B.2" becomes the key "[B]"; it can
        // then match a key built from a box's stripped location text.
        manifestIndex.stateflowBoxes = (Map<ElementKey, List<ScreenshotRecord>>) manifest.subcharts
            .stream().filter(c -> "Stateflow.Box".equals(c.className))
            .collect(Collectors.groupingBy(s -> new ElementKey(s.sid, ScreenshotRunner.stripIndexSuffix("[" + s.name + "]"))));
        manifestIndex.stateflowChartObjects = (Map<ElementKey, List<ScreenshotRecord>>) manifest.blocks
            .stream().filter(c -> !"Stateflow.Box".equals(c.className))
            .collect(Collectors.groupingBy(s -> new ElementKey(s.sid, s.ssid)));
        manifestIndex.stateflowChartBoxes = (Map<ElementKey, List<ScreenshotRecord>>) manifest.blocks
            .stream().filter(c -> "Stateflow.Box".equals(c.className))
            .collect(Collectors.groupingBy(s -> new ElementKey(s.sid, ScreenshotRunner.stripIndexSuffix("[" + s.name + "]"))));
        return manifestIndex;
    }
}
