/*
 * Runs a batch screenshot job. It classifies the selected items, has the runner produce
 * screenshots and a manifest in a temporary directory, matches the manifest entries to the items,
 * and moves the images. The temporary directory is removed and the duration logged whatever the
 * outcome. When the static checkWarnings flag is set, errors, status warnings and manifest entries
 * without a matching item make the run throw.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotGenerator3 {
	private static final Logger LOG = LoggerFactory.getLogger(ScreenshotGenerator3.class);
	
	/**
	 * False by default, so the stricter failure check in generate runs only when this flag is set.
	 */
	private static boolean checkWarnings = false;
	
	public PrintElements generate(com.garravik.product.simmerge.ModelPaths baseModel, List<PrintItem> selectedItems, File targetDir, ModelDocument restartModel, String matlabRoot) throws ScreenshotException {
        long start = System.currentTimeMillis();
        File tempDir = null;
        PrintElements classifiedItems = null;
        try {
            tempDir = ReportEnvironment.createTempDirectory("batch-screenshots");
            classifiedItems = ScreenshotRunner.classifyElements(selectedItems);
            
            ManifestEntries manifest = ScreenshotRunner.createScreenshots(tempDir, baseModel, matlabRoot, classifiedItems);
            ScreenshotRunner.resolveManifestEntries(manifest, classifiedItems, targetDir);
            
            // moveScreenshots returns the number of failed moves; unless checkWarnings is set,
            // such failures are only logged.
            int errors = ScreenshotRunner.moveScreenshots(classifiedItems.getAllEntries());
            if(errors > 0) {
				LOG.error("Total screenshot errors: " + errors); 
            }
            
			if (checkWarnings) {
				int warnings = 0;
				for (PrintItem item : classifiedItems.getAllEntries()) {
					// Each item whose status flag is set counts as one warning.
					if (item.hasStatusError) {
						warnings++;
					}
				}
				if (warnings > 0) {
					LOG.error("Total screenshot warnings: " + warnings);
				}

				int extras = countExtras(classifiedItems, manifest);
				
				if(errors > 0 || warnings > 0 || extras > 0){
					String message = String.format("Screenshot gen failure.  Errors: %s, Warnings: %s, Extras: %s",errors, warnings, extras);
					
					throw new ScreenshotException(message);
				}
			}
        } catch (ScreenshotException e) {
			// Rethrown unchanged so that the generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			// Any other exception, including runtime ones, is wrapped with its cause.
			throw new ScreenshotException("Error creating screenshots", e);
		} finally{
			// Cleanup failures are only logged, so they never replace an exception that is already
			// propagating.
			try {
				if (tempDir != null && tempDir.exists()) {
					FileUtil.delete(tempDir, true);
				}
			} catch (Exception e) {
				LOG.warn("Unable to delete temp directory", e);
			}
			long dur = System.currentTimeMillis() - start;
			LOG.info("\tTotal: " + TimeUtilities.formatDuration(dur));
		}
        // Reached only on success, because every failure path throws.
        return classifiedItems;
	}

	/**
	 * Counts manifest entries that match no classified item: subsystem SIDs and Stateflow keys
	 * found in the manifest index but not among the items. Extra boxes are logged at debug level
	 * with their summed elapsed time but are not counted.
	 */
	private int countExtras(PrintElements classifiedItems, ManifestEntries manifest) {
		// Subsystems are compared by SID alone, while Stateflow charts and blocks are compared by
		// their full ElementKey.
		Set<String> subsystems = classifiedItems.getSubsystems().stream().map(x -> x.sid).collect(Collectors.toSet());
		
		HashSet<ElementKey> stateflow = new HashSet<>();
		classifiedItems.getStateflowCharts().stream().map(x -> x.key).forEach(stateflow::add);
		classifiedItems.getBlocks().stream().map(x -> x.key).forEach(stateflow::add);

		// Box items are keyed by the item's SID and its name with the index suffix stripped, not
		// by the item's own key.
		Set<ElementKey> boxes = classifiedItems.getBoxes().stream().map(keyMapper ()).collect(Collectors.toSet());
		
		ManifestIndex index = ManifestIndex.indexManifest(manifest);

		HashSet<String> extraSubsystems = new HashSet<>(index.subsystemManifest.keySet());

		HashSet<ElementKey> extraStateflow = new HashSet<>();
		extraStateflow.addAll(index.stateflowManifest.keySet());
		extraStateflow.addAll(index.stateflowObjects.keySet());
		extraStateflow.addAll(index.stateflowChartObjects.keySet());

		HashSet<ElementKey> extraBoxes = new HashSet<>();
		extraBoxes.addAll(index.stateflowChartBoxes.keySet());
		extraBoxes.addAll(index.stateflowBoxes.keySet());

		extraSubsystems.removeAll(subsystems);
		extraStateflow.removeAll(stateflow);
		extraBoxes.removeAll(boxes);
		if(extraSubsystems.size() > 0){
			LOG.warn("Extra Systems: " + extraSubsystems.toString());
		}

		if(extraStateflow.size() > 0){
			LOG.warn("Extra Stateflow: " + extraStateflow.toString());
		}

		if(extraBoxes.size() > 0){
			double time = 0.0;
			
			for (ElementKey key : extraBoxes) {
				List<ScreenshotRecord> boxEntries1 = (List<ScreenshotRecord>) index.stateflowChartBoxes.get(key);
				if (boxEntries1 != null) {
					// Each record's elapsed string is parsed and added to the running total; for
					// example, "1.5" and "2.0" add 3.5. A key present in both box maps contributes
					// both lists.
					time = boxEntries1.stream().map(record -> Double.valueOf(record.elapsed)).reduce(time, Double::sum);
				}
				List<ScreenshotRecord> boxEntries2 = (List<ScreenshotRecord>) index.stateflowBoxes.get(key);
				if (boxEntries2 != null) {
					time = boxEntries2.stream().map(record -> Double.valueOf(record.elapsed)).reduce(time, Double::sum);
				}
			}
			LOG.debug("Extra Boxes, time: " + time + ", " + extraBoxes.toString());
		}

		// Extra boxes are deliberately left out of the returned count.
		return extraSubsystems.size() + extraStateflow.size();
	}

	private Function<StateflowItem, ElementKey> keyMapper() {
		return new Function<StateflowItem, ElementKey>() {
			public ElementKey apply(StateflowItem rowData) {
				String name = ((BoxNode)rowData.element).getNameAttribute().getValue().asString();
				
				// Prepare name
				String labelName = ScreenshotRunner.stripIndexSuffix(name);
				
				ElementKey key = new ElementKey(rowData.key.sid, labelName);
				return key;
			}
		};
	}
	
}
