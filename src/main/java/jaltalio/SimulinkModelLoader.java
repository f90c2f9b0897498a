/*
 * Loads a model file into a ModelDocument and attaches load info: format, size, version,
 * statistics, test harness, physical modeling products and compatibility. Progress is split 95 to
 * 5 between opening the file and collecting statistics. Generic-element warnings raised while the
 * document is read are gathered in the shared registry and written once per distinct message.
 * Every failure leaves through the sneaky rethrow unchanged.
 */
package jaltalio;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;

public class SimulinkModelLoader {

	private static final Logger logger = LoggerFactory.getLogger(SimulinkModelLoader.class);

	private int mode;
	private static SimulinkModelLoader instance;
	
	private SimulinkModelLoader(int mode)
	{
		
		this.mode = mode;
		
	}
	
	public static SimulinkModelLoader getInstance(){
		
		if(instance == null)
			instance = new SimulinkModelLoader(3);
		
		return instance;
	}
	
	public ModelDocument loadModel(FileSource file, ProgressMonitor progressMonitor)
			throws FileNotFoundException, ModelParseException, InterruptedException {
		try {
			if (file == null) {
				throw new NullPointerException("Parameter 0 is null");
			}
			if (progressMonitor == null) {
				throw new NullPointerException("Parameter 1 is null");
			}	
			logger.info("Attempting to load model " + file.getName() + " (" + file.length() + " bytes)");

			// Only file-backed sources are checked for existence; other sources go straight to the
			// reader.
			if ((file instanceof FileModelSource && (! ((FileModelSource)file).exists()))) {
				throw new FileNotFoundException("Model file " + file.getPath() + " does not exist");
			}
			
			ModelReader reader = null;
			try {
				// The reader gets 95 percent of the progress range, and an IOException is turned
				// into a ModelParseException that keeps the cause.
				reader = ModelFileFormats.openModelFile(file, progressMonitor.subProgress(0.95));
			} catch (IOException e) {
				throw new ModelParseException("Cannot parse file " + file.getPath(), e);
			}

			// The registry is cleared after the file is opened and flushed after getDocument, so
			// its counts cover only warnings logged while the document is read.
			LogMessageRegistry.getInstance().clear();
			ModelDocument document = reader.getDocument();
			LogMessageRegistry.getInstance().logAll();

			String version;
			Attribute ver = document.getRoot().getVersionAttribute();
			// A missing attribute or value is recorded as "(unknown)" in both the log and the load
			// info.
			if(ver != null && ver.getValue() != null)
				version = ver.getValue().asString();
			else
				version = "(unknown)";
			
			logger.info("Model's Simulink version: " + version);

			ProgressMonitor statProgress = progressMonitor.subProgress(0.05);
			ModelStatsCollector collector = new ModelStatsCollector();
			document.collectStats(collector, statProgress);
			ModelStats stats = collector.getStats();
			
			logModelStats(stats);
			statProgress.done();

			ModelFormat format = reader.getFormat();

			boolean hasTestHarness = reader.hasTestHarness();
			logger.info(hasTestHarness ? "Simulink Test harness detected" : "Simulink Test harness not detected");

			boolean hasPhysicalModelingProducts = false;
			Attribute attribute = document.getRoot().findAttribute("PhysicalModelingProducts");
			// Physical modeling products count as present only for a non-empty string; with no
			// attribute, nothing is logged and the flag stays false.
			if (attribute != null) {
				AnnotationInfo value = attribute.getValue();
				String string = value.asString();
				hasPhysicalModelingProducts = (string != null && ! string.isEmpty());
				if (hasPhysicalModelingProducts) {
					logger.info("PhysicalModelingProducts detected: " + string);
				}
				else {
					logger.info("PhysicalModelingProducts not detected.");
				}
			}
			
			ModelFinalizer.applyModelName(document.getRoot(), FileUtil.getBaseName(file.getName()), format);


			logger.info("Done loading model " + file.getPath());

			boolean isCompatible = document.getRoot().isCompatible();

			document.setLoadInfo(new ModelLoadInfo(format, file.length(), version, stats, hasTestHarness, hasPhysicalModelingProducts, isCompatible));
		
			return document;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void logModelStats(ModelStats stats) {
		StringBuilder sb = new StringBuilder();
		sb.append("\nModel Stats");
		sb.append("\n-----------");

		sb.append("\n  Blocks\t");
		sb.append(stats.getBlockCount());
		sb.append(" (DN=");
		sb.append(stats.getDnCount());
		sb.append(")");
		sb.append("\n  Lines ");
		sb.append('\t');
		sb.append(stats.getLineCount());
		sb.append("\n  Annotations\t");
		sb.append(stats.getAnnotationCount());
		sb.append("\n  SF objects\t");
		sb.append(stats.getSfObjectCount());
		sb.append("\n  Transitions\t");
		sb.append(stats.getTransitionCount());
		sb.append("\n");
		logger.info(sb.toString());
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged and the declared
		// return value is never produced.
		throw (T) thrown;
	}
	
}
