package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks a model file and its subsystem path and returns the problems found as result codes. By
 * default the model must exist; the file is checked for writing when that is asked for.
 */
public class CheckRunner {
	static final Logger log = LoggerFactory.getLogger(CheckRunner.class);

	private boolean existenceCheckEnabled = true;
	private boolean writeCheckEnabled = false;
	private final SubsystemChecker subsystemChecker = new SubsystemChecker(this);

	/**
	 * Sets whether the model must already exist, and whether an existing model must be writable.
	 * The subsystem path is checked only for a model that must exist.
	 */
	void setChecks(boolean mustExist, boolean mustBeWritable) {
		this.existenceCheckEnabled = mustExist;
		this.writeCheckEnabled = mustBeWritable;
	}

	public List<ResultCode> run(ModelSource2 modelSource) {
		List<ResultCode> codes = new ArrayList<>();
		File file = modelSource.getFile();
		if (file == null || file.getPath().isEmpty()) {
			codes.add(ResultCode.FILE_NOT_SPECIFIED);
			// Without a file no other check can run, so this code is returned alone.
			return codes;
		}
		if (existenceCheckEnabled && !file.isFile()) {
			codes.add(ResultCode.FILE_DOES_NOT_EXIST);
		}
		if (!ModelUtils.isModelFile(file)) {
			codes.add(ResultCode.FILE_NAME_INVALID);
		}
		// The subsystem path is checked only for an existing file with a model name, and only when
		// no earlier code was added.
		if (existenceCheckEnabled && codes.isEmpty()) {
			subsystemChecker.checkSubsystem(modelSource, codes);
		}
		// The isFile test skips the write check for a model that does not exist yet.
		if (writeCheckEnabled && file.isFile() && !(file.canWrite() && FileWriteChecker.isWritable(file))) {
			codes.add(ResultCode.FILE_NOT_WRITEABLE);
		}
		return codes;
	}
}
