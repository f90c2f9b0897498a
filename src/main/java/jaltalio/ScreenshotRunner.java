/*
 * Drives batch screenshot creation and maps the printed files back to the requested elements.
 * classifyElements turns screenshot entries into typed print items. createScreenshots writes
 * input.json, runs MATLAB and reads the resulting manifest. resolveManifestEntries needs that
 * manifest and the same PrintElements, and fills in each item's printed source file and target
 * name. moveScreenshots then moves the files. Between steps, items carry their state in their
 * failed and hasStatusError flags and their source and target files.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotRunner {
    private static final Logger log = LoggerFactory.getLogger(ScreenshotRunner.class);
    /**
     * Both patterns must match the whole printed file name and capture the position suffix from
     * the first underscore up to ".svg"; for example "subsystem_screen3_x.svg" captures "_x".
     */
    private static final Pattern subsystemPattern;
    private static final Pattern chartPattern;

    // Create the screenshots
    // return the manifest of the printed files
    @SneakyThrows
    public static ManifestEntries createScreenshots(File destDir, com.garravik.product.simmerge.ModelPaths paths, String hiliteArgs, PrintElements printElements) {
        // Checked exceptions from writing the input or reading the log and manifest escape
        // unchecked through SneakyThrows.
        log.info("Running screenshot creation via matlab CLI (-batch)");
        // single quotes are doubled to keep the path inside the MATLAB char literal
        String commandString = "sda_print_model('"+ writeInputJson(destDir, paths, printElements, hiliteArgs).getAbsolutePath().replace("'", "''") + "')";

        // The measured time covers only the MATLAB run, not writing the input file.
        long startTime = System.currentTimeMillis();
        String logFileName = "log.txt";

        // call matlab with the command
        MatlabRunner.runMatlab(destDir, commandString);

        long endTime = System.currentTimeMillis();
        long totalPrintTime = endTime - startTime;
        log.info("Time for SL print: " +  TimeUtilities.formatDuration(totalPrintTime));

        // Check the log file for the completion marker
        File logFile = new File(destDir, logFileName);
        // The log's last line decides the outcome. "Completed normally" passes, "There were
        // errors, check the log" passes with a warning, and anything else throws. A missing log
        // only warns, and in every case that does not throw, the manifest is read.
        if (logFile.exists()) {
            String logText = Files.readString(logFile.toPath(),StandardCharsets.UTF_8);
            log.info("matlab log file:\n" + logText);

            if (logText.trim().endsWith("Completed normally")) {
                log.debug("Log indicates normal completion");
            }
            else if (logText.trim().endsWith("There were errors, check the log")) {
                log.warn("Log indicates failure to complete normally, check logs for details");
            }
            else {
                log.error("Log indicates failure to complete normally");
                throw new RuntimeException("Error creating screenshots - check logs");
            }
        }
        else {
            log.warn("matlab '" + logFileName
                    + "' log file does not exist (expected for early termination); check console output");
        }


        // Read the output manifest; the output svg files still need to be moved.
        ManifestEntries manifestRecords = ManifestReader.readManifest(destDir);

        return manifestRecords;
    }

    /**
     * Writes destDir/input.json and returns it. The file holds the model paths, the startup
     * command, the highlight arguments, the subsystems to print by sid, and one chart entry for
     * each sid. Null setup-script paths become empty strings, while originalModelDir and modelPath
     * are passed straight to absolutePath.
     */
    @SneakyThrows
    private static File writeInputJson(File destDir, com.garravik.product.simmerge.ModelPaths paths, PrintElements printElements, String hiliteArgs) {
        String startupCommand = (String) SimDiffSettings.getInstance().matlabStartupCommand.getValue();
        Function<File, String> toString = (File x) -> x == null ? "" : FileUtil.absolutePath(x);
        String destDirS = "destDir";
        String startupCommandS = "startCommandString";
        String setupScriptS = "setupScript";
        String setupWorkingDirS = "setupScriptWorkingDir";
        String originalModelDirS = "originalModelDir";
        String modelPathS = "modelPath";
        String hiliteArgsS = "hiliteArgs";
        String subsystemsS = "subsystems";
        String printTopSystemS = "printTopSystem";
        String chartsS = "charts";
        JSONObject inpJson = new JSONObject();
        inpJson.put(destDirS, FileUtil.absolutePath(destDir));
        inpJson.put(startupCommandS, startupCommand);
        inpJson.put(setupScriptS, toString.apply(paths.setupScript));
        inpJson.put(setupWorkingDirS, toString.apply(paths.setupScriptWorkingDir));
        inpJson.put(originalModelDirS, FileUtil.absolutePath(paths.originalModelDir));
        inpJson.put(modelPathS, FileUtil.absolutePath(paths.modelPath));
        inpJson.put(hiliteArgsS, hiliteArgs);

        // An item with an empty sid stands for the top system. It sets printTopSystem instead of
        // getting its own entry, so several such items still give a single flag.
        boolean printTopSystem = false;
        JSONArray subsys = new JSONArray();
        inpJson.put(subsystemsS, subsys);
        for (SubsystemItem elem : (List<SubsystemItem>) printElements.getSubsystems()) {
            if (elem.sid.isEmpty()) {
                printTopSystem = true;
            } else {
                JSONObject sm = new JSONObject();
                subsys.put(sm);
                sm.put("sid", elem.sid);
            }
        }
        inpJson.put(printTopSystemS, printTopSystem);

        JSONArray charts = new JSONArray();
        inpJson.put(chartsS, charts);

        // Only the sids of whole charts are collected here. They decide includeChart for each sid.
        Set<String> chartSids = ((List<StateflowItem>) printElements.getStateflowCharts()).stream().map(x -> x.key.sid)
                        .collect(Collectors.toSet());
        Map<String, String> groupedBlocks = groupIdsBySid(printElements.getBlocks());
        Map<String, String> groupedBoxes = groupIdsBySid(printElements.getBoxes());

        // The TreeSet gives one charts entry per sid, in sorted order, for each sid that has a
        // whole chart, blocks or boxes. For example, chart sid "5" with blocks 12 and 3 gives sid
        // "5", includeChart true, ssids "3 12", boxes "".
        Set<String> sids = new TreeSet<>();
        sids.addAll(chartSids);
        sids.addAll(groupedBlocks.keySet());
        sids.addAll(groupedBoxes.keySet());

        for (String sid : sids) {
            JSONObject inner = new JSONObject();
            charts.put(inner);
            inner.put("sid", sid);
            inner.put("includeChart", chartSids.contains(sid));
            inner.put("ssids", groupedBlocks.getOrDefault(sid, ""));
            inner.put("boxes", groupedBoxes.getOrDefault(sid, ""));
        }

        File inpJsonFile = new File(destDir, "input.json");
        Writer writer = new BufferedWriter(new FileWriter(inpJsonFile, StandardCharsets.UTF_8));
        // The JSON is written as UTF-8 with two-space indentation.
        inpJson.write(writer, 1, 2);
        writer.close();
        return inpJsonFile;
    }

    /**
     * Returns a new list holding x's elements and then y's; neither input list is changed.
     */
    static List concatLists(List x, List y) {
        List all = new ArrayList<>(x.size() + y.size());
        all.addAll(x);
        all.addAll(y);
        return all;
    }

    /**
     * Maps each sid to the key numbers of its items, sorted numerically and joined with spaces.
     * For example, numbers "12" and "3" under sid "7" give "7" -> "3 12". Every number must parse
     * as an int, or parseInt throws. The final numeric sort fixes the joined order, and the
     * TreeMap orders the sids.
     */
    private static Map<String, String> groupIdsBySid(List elems) {
        TreeMap<String, String> ret = new TreeMap<>();
        List<StateflowItem> sorted = new ArrayList<>(elems);
        sorted.sort(Comparator.comparing((StateflowItem x) -> x.key, ElementKey.ORDER));
        for (Map.Entry<String, List<StateflowItem>> e : sorted.stream()
                .collect(Collectors.groupingBy(x -> x.key.sid)).entrySet()) {
            String sid = e.getKey();
            ArrayList<String> strs = new ArrayList<>();
            for (StateflowItem elem : e.getValue()) {
                strs.add(elem.key.number);
            }
            strs.sort(Comparator.comparingInt(Integer::parseInt));
            ret.put(sid, String.join(" ", strs));
        }
        return ret;
    }

    /**
     * Turns entries into print items through toPrintTarget and skips entries that have no target.
     * Systems become SubsystemItems keyed by sid. Charts and states become StateflowItems, filed
     * by kind and by whether they are subcharts. A target that is neither a system nor a chart nor
     * a state gets no branch and is dropped. Each item keeps its source entry, whose file name
     * later becomes the base of the target name.
     */
    public static PrintElements classifyElements(List entries) {
        PrintElements ret = new PrintElements();
        for (ScreenshotEntry e : (List<ScreenshotEntry>) entries) {
            ModelElement prettyNode = toPrintTarget(e.getElement());
            if (prettyNode == null) {
                continue;
            }
            if (prettyNode instanceof SystemElement) {
                SystemElement system = (SystemElement) prettyNode;
                SubsystemItem elem = new SubsystemItem();
                elem.sourceEntry = e;
                elem.element = system;
                elem.sid = ElementKeys.getSid(system);
                ret.addSubsystem(elem);
            } else {
                StateflowItem elem = new StateflowItem();
                elem.sourceEntry = e;
                elem.element = prettyNode;
                if (prettyNode instanceof ChartState) {
                    ChartState chart = (ChartState) prettyNode;
                    elem.key = ElementKeys.chartKey(chart);
                    ret.addStateflowChart(elem);
                } else if (prettyNode instanceof AbstractState) {
                    AbstractState state = (AbstractState) prettyNode;
                    elem.key =  ElementKeys.blockKey(state.getChart(), state);
                    if (state.isSubchart()) {
                        if (state instanceof BoxNode) {
                            ret.addNestedBox(elem);
                        } else {
                            ret.addNestedBlock(elem);
                        }
                    } else {
                        if (state instanceof BoxNode) {
                            ret.addRootBox(elem);
                        } else {
                            ret.addRootBlock(elem);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Resolves items in the order they were added. Each item gets its source and target files or
     * is marked failed. An item of any other PrintItem subclass throws.
     */
    public static void resolveManifestEntries(ManifestEntries manifest, PrintElements elements, File destDir) {
        ManifestIndex byElement = ManifestIndex.indexManifest(manifest);
        for (PrintItem item : (List<PrintItem>) elements.getAllEntries()) {
            if (item instanceof SubsystemItem) {
                SubsystemItem subsystemItem = (SubsystemItem) item;
                resolveSubsystemEntry(destDir, byElement, subsystemItem);
            } else if (item instanceof StateflowItem) {
                StateflowItem sfItem = (StateflowItem) item;
                resolveStateflowEntry(destDir, byElement, sfItem);
            }
            else {
                throw new RuntimeException(item.getClass().toString());
            }
        }
    }

    /**
     * No record or more than one record for the sid marks the item failed and leaves its files
     * null. A non-blank status message still resolves the item but sets hasStatusError.
     */
    private static void resolveSubsystemEntry(File destDir, ManifestIndex byElement, SubsystemItem item) {
        List<BoxScreenshotRecord> records = (List<BoxScreenshotRecord>) byElement.subsystemManifest.get(item.sid);
        ModelElement prettyNode = item.element;
        if (records == null) {
            String msg = String.format("Expected manifest entry for System [%s]\n%s", item.sid, prettyNode.toString());
            log.error(msg);
            item.failed = true;
        }
        else if (records.size() != 1) {
            String msg = String.format("Expected single manifest entry for System [%s]\n%s :\n%s", item.sid, prettyNode.toString(), Objects.toString(records));
            log.error(msg);
            item.failed = true;
        }
        else {
            BoxScreenshotRecord r = records.get(0);
            String p = r.filePath;
            if (! r.statusMessage.isBlank()) {
                item.hasStatusError = true;
                log.warn(String.format("Printing status error message: [%s], filename: [%s] element: [%s]", r.statusMessage, p, item.sid));
            }
            File svgFile = new File(p);
            item.sourceFile = svgFile;
            String addSuffix = buildTargetName(item, svgFile.getName(), item.sourceEntry.getFileName());
            item.targetFile = new File(destDir, addSuffix);
        }
    }

    /**
     * Builds the target name by cutting the last four characters, expected to be ".svg", from the
     * entry's file name and inserting the suffix captured from the printed name. For example,
     * printed "chart_screen2_a.svg" and entry "diff.svg" give "diff_a.svg". Without a captured
     * suffix the entry name is kept, flagged only when expectsPositionSuffix says a suffix was
     * needed. A suffix that PositionSuffixParser rejects, in either the printed name or the new
     * name, also flags the item.
     */
    private static String buildTargetName(PrintItem item, String fname, String entryFileName) {
        ModelElement prettyNode = item.element;

        Matcher matcher;
        if (prettyNode instanceof SystemElement) {
            matcher = subsystemPattern.matcher(fname);
        } else {
            matcher = chartPattern.matcher(fname);
        }
        String pos = "";
        if (matcher.matches()) {
            pos = matcher.group(1);
            if (PositionSuffixParser.parse(fname) == null) {
                item.hasStatusError = true;
                log.error(String.format("Position suffix parsing error: [%s] element: [%s]", fname, prettyNode.toString()));
            }

        } else if (expectsPositionSuffix(prettyNode)) {
            // The pattern has no group without an underscore, so a name like
            // "subsystem_screen3.svg" ends up here and yields no suffix.
            item.hasStatusError = true;
            log.error(String.format("Expected position suffix, filename: [%s] element: [%s]", fname, prettyNode.toString()));
        }
        String addSuffix = entryFileName.substring(0, entryFileName.length() - ".svg".length()) + pos + ".svg";
        if (!pos.equals("") && PositionSuffixParser.parse(addSuffix) == null) {
            item.hasStatusError = true;
            log.error(String.format("Position suffix parsing error, filename: [%s] element: [%s]", fname, prettyNode.toString()));
        }
        return addSuffix;
    }

    /**
     * An element counts as printable when TreeUtils gives it a stable key.
     */
    private static boolean isPrintable(ModelElement e) {
        return TreeUtils.stableKey(e) != null;
    }

    /**
     * Whether the printed file name of the element is expected to carry a position suffix
     */
    private static boolean expectsPositionSuffix(ModelElement e) {
        // Childless elements and charts give false. Any other element expects a suffix exactly
        // when it is printable.
        Collection<ModelElement> ch = e.getChildren();
        if (ch.isEmpty()) {
            return false;
        }
        if (e instanceof ChartState) {
            boolean hasPrintableBox = false;
            for (ModelElement node : ch) {
                if (! node.getChildren().isEmpty()) {
                    hasPrintableBox = true;
                    break;
                }
            }
            return false;
        } else {
            boolean stateTable = e instanceof ChartState && ((ChartState) e).isEventTable();
            return isPrintable(e) && ! stateTable;
        }
    }

    /**
     * Moves each non-failed item's source file to its target and returns how many items failed,
     * counting both those already failed and those whose move throws. A failed move also marks the
     * item failed. Files.move without options throws if the target already exists.
     */
    public static int moveScreenshots(List items) {
        int failed = 0;
        for (PrintItem item : (List<PrintItem>) items) {
            if (item.failed) {
                failed++;
            }
            else {
                File svgFile = item.sourceFile;
                File destFile = item.targetFile;
                try {
                    Files.move(svgFile.toPath(), destFile.toPath());
                } catch (IOException e) {
                    failed++;
                    item.failed = true;
                    log.error(String.format("Moving screenshot:\n    [%s] to\n    [%s]",
                        svgFile.toString(), destFile.toString()), item.element, e);
                }
            }
        }
        return failed;
    }

    /**
     * Picks the manifest map by kind. Whole charts are looked up by key in stateflowManifest.
     * Boxes are looked up by sid plus their stripped location text, in the nested or root box map.
     * Other states are looked up by key in the nested or root object map. Missing or duplicate
     * records fail the item, as for subsystems.
     */
    private static void resolveStateflowEntry(File destDir, ManifestIndex byElement, StateflowItem item) {
        ModelElement prettyNode = item.element;

        List<ScreenshotRecord> records = null;
        if (prettyNode instanceof ChartState) {
            records = (List<ScreenshotRecord>) byElement.stateflowManifest.get(item.key);
        }
        else if (prettyNode instanceof AbstractState) {
            AbstractState state = (AbstractState) prettyNode;
            if (state instanceof BoxNode) {
                BoxNode boxState = (BoxNode) state;
                // A box is matched by its location text rather than its ssid, the same way
                // ManifestIndex keys box records by name.
                String n = boxState.getPosition().getLocation().getText();
                n = stripIndexSuffix(n);
                ElementKey k = new ElementKey(item.key.sid, n);
                if (boxState.isSubchart()) {
                    records = (List<ScreenshotRecord>) byElement.stateflowBoxes.get(k);
                } else {
                    records = (List<ScreenshotRecord>) byElement.stateflowChartBoxes.get(k);
                }
            } else {
                if (state.isSubchart()) {
                    records = (List<ScreenshotRecord>) byElement.stateflowObjects.get(item.key);
                } else {
                    records = (List<ScreenshotRecord>) byElement.stateflowChartObjects.get(item.key);
                }
            }
        }
        if (records == null) {
            String msg = String.format("Expected manifest entry for Stateflow object %s\n%s", item.key, prettyNode.toString());
            log.error(msg);
            item.failed = true;
        }
        else if (records.size() != 1) {
            String msg = String.format("Expected single manifest entry for Stateflow object %s\n%s :\n%s", item.key, prettyNode.toString(), Objects.toString(records));
            log.error(msg);
            item.failed = true;
        }
        else {
            ScreenshotRecord r = records.get(0);
            String p = r.filePath;
            if (! r.statusMessage.isBlank()) {
                item.hasStatusError = true;
                log.warn(String.format("Printing status error message: [%s], filename: [%s] element: [%s %s]", r.statusMessage, p, item.key.sid, item.key.number));
            }
            File svgFile = new File(p);
            item.sourceFile = svgFile;
            String addSuffix = buildTargetName(item, svgFile.getName(), item.sourceEntry.getFileName());
            item.targetFile = new File(destDir, addSuffix);
        }
    }

    /**
     * Removes every dot together with the digits that follow it, anywhere in the string, so
     * "[A.1.2]" becomes "[A]". Because the digit run may be empty, a bare dot is removed too:
     * "a.b" becomes "ab".
     */
    public static String stripIndexSuffix(String n) {
        n = n.replaceAll("\\.[0-9]*", "");
        return n;
    }

    /**
     * Maps an element to what is actually printed for it, or to null when nothing is. Systems
     * print as themselves. Blocks print through their subsystem, unless they have a reference or
     * no subsystem. Charts print only when standalone. Atomic boxes and atomic subcharts print as
     * their owner's chart, only when the owner's variant is on. EML function subcharts print
     * nothing. Simulink function subcharts and Simulink-based states print as the owner block's
     * subsystem, unless the owner is a reference block. Other functions, boxes and subcharts print
     * as themselves. Null and other states give null.
     */
    public static ModelElement toPrintTarget(ModelElement e) {
        if (e == null) {
            return null;
        }
        if (e instanceof SystemElement) {
            return (SystemElement)e;
        } else if (e instanceof Block) {
            Block b = (Block) e;
            if (b.getReference() != null) {
                return null;
            }
            else {
                SystemElement hierarchical = b.getSubsystem();
                if (hierarchical == null) {
                    return null;
                }
                return hierarchical;
            }
        } else if (e instanceof ChartState) {
            ChartState de = (ChartState) e;
            if (TreeUtils.isStandalone(de)) {
                return de;
            } else {
                return null;
            }
        } else if (e instanceof AbstractState) {
            if (e instanceof BoxNode) {
                BoxNode box = (BoxNode) e;
                if (box instanceof AtomicBoxState) {
                    AtomicBoxState atomic = (AtomicBoxState) box;
                    if (ModelUtils.isVariantOn(atomic.getOwner())) {
                        return atomic.getChartOfOwner();
                    } else {
                        return null;
                    }
                } else if (box.isSubchart()) {
                    return box;
                } else {
                    return box;
                }
            } else if (e instanceof FunctionState) {
                FunctionState fun = (FunctionState) e;
                if (fun.isSubchart()) {
                    if (fun.isEml()) {
                        return null;
                    } else if (fun.isSimulinkFunction()) {
                        Block owner = ((SimulinkFunctionState) fun).getOwner();
                        if (ModelUtils.isReferenceBlock(owner)) {
                            return null;
                        }
                        return owner.getSubsystem();
                    } else {
                        return fun;
                    }
                } else {
                    return fun;
                }
            } else if (e instanceof SimulinkBasedState) {
                Block owner = ((SimulinkBasedState) e).getOwner();
                if (ModelUtils.isReferenceBlock(owner)) {
                    return null;
                }
                return owner.getSubsystem();
            } else if (e instanceof ChartState2) {
                ChartState2 subchart = (ChartState2) e;
                if (subchart instanceof AtomicSubchartState) {
                    AtomicSubchartState atomic = (AtomicSubchartState) subchart;
                    if (ModelUtils.isVariantOn(atomic.getOwner())) {
                        return atomic.getChartOfOwner();
                    } else {
                        return null;
                    }
                } else if (subchart.isSubchart()) {
                    return subchart;
                } else {
                    return subchart;
                }
            }
            return null;
        }
        return null;
    }

    static {
        subsystemPattern = Pattern.compile("subsystem_screen[0-9]+(_.*)\\.svg");
        chartPattern = Pattern.compile("chart_screen[0-9]+(_.*)\\.svg");
    }
}
