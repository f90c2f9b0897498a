/*
 * Silences logging around model loading. begin stores the configured level and switches the
 * loggers of the listed loader and model classes, and of FileUtil, to OFF; end sets the listed
 * loggers back to the stored level.
 */
package jaltalio;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.garravik.module.util.FileUtil;

import org.slf4j.LoggerFactory;

class LoadTracker {

	final PeerReviewSession session;
	private Level savedLevel;

	LoadTracker(PeerReviewSession session) {
		this.session = session;
	}

	final void begin() {
		savedLevel = LoggingConfig.getLevel();
		setAllLevels(Level.OFF);

		setLoggerLevel(FileUtil.class, Level.OFF);

	}

	final void end() {
		// Reset back to user saved level
		setAllLevels(savedLevel);
	}

	private void setAllLevels(Level level) {
		for (Class c : new Class[] { SimulinkModelLoader.class, ModelUtils.class, MdlModelFile.class,
				SlxModelReader.class, SimulinkModelLoader.class, SimulinkObjectNode.class, SlxNode.class,
				ParameterSet.class, ArrayNodeFactory.class, SystemElement.class, BlockLibrary.class, Block.class
		}) {
			setLoggerLevel(c, level);
		}
	}

	/**
	 * The Logback cast lets the level be set on each logger individually.
	 */
	private void setLoggerLevel(Class c, Level level) {
		Logger l = (Logger) LoggerFactory.getLogger(c);
		l.setLevel(level);
	}


}
