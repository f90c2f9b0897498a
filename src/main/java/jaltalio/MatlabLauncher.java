package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

/**
 * Represents a matlab (or matlab-batch) program launch.
 * 
 * Once defined, the program can be launched with start()
 * 
 * A shutdown hook stops the process's descendants if the JVM exits while it is running
 */
public class MatlabLauncher {

	private ProcessBuilder processBuilder = new ProcessBuilder();
	private String startupDir;
	private String script;
	private String executable = "matlab";

	/**
	 * Sets the exe, "matlab" by default
	 */
	public void setExecutable(String v) {
		this.executable = v;
	}

	/** get the prepared exe */
	public String getExecutable() {
		return executable;
	}

	/**
	 * @param f the startup directory for matlab
	 */
	public void setStartupDir(String f) {
		this.startupDir = f;
	}

	/**
	 * 
	 * @param str, e.g. "foo('arg1', 'arg2')"
	 */
	public void setScript(String str) {
		this.script = str;
	}
	
	public void redirectOutput(File f) {
		processBuilder.redirectOutput(f);
		processBuilder.redirectErrorStream(true);
	}

	@SneakyThrows
	public Process start() {
		List<String> cmd = new ArrayList<>();

		cmd.add(this.getExecutable());

		if (MatlabSettings.noJvm) {
			cmd.add("-nojvm");
		}

		cmd.add("-sd");
		// startupDir must be set first; a null entry would make ProcessBuilder.start fail.
		cmd.add(startupDir);

		// The arguments depend on the executable name (ignoring any .exe)
		String exeName = executableName(this.getExecutable());
		if ("matlab-batch".equals(exeName)) {
			// nothing extra here
		} else if ("matlab".equals(exeName)) {
			// For matlab, -batch add the command
			cmd.add("-batch");
		} else {
			// Only matlab and matlab-batch are accepted, compared case-insensitively and ignoring
			// .exe.
			throw new IllegalArgumentException("Unexpected exe: "+this.getExecutable());
		}

		cmd.add(script);

		MatlabSettings.log.debug("Invoking matlab CLI: "+cmd.toString());

		processBuilder.command(cmd);

		Process p;
		try {
			p = processBuilder.start();
			addShutdownHook(p);
		} catch (IOException e) {
			String detail = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_starting_matlab);
			ErrorDialogs.showError(detail);
			// Rethrown after the dialog so the caller still fails instead of receiving a null
			// process.
			throw new IOException(detail, e);
		}
		return p;
	}

	/**
	 * Adds a shutdown hook that, if the process is still running when the JVM
	 * shuts down, kills the descendants of the process.
	 * 
	 * The hook is removed once the process exits.
	 */
	private void addShutdownHook(Process process) {
		// Makes a thread which captures the process
		Thread threadToAdd = new Thread(() -> {
			if (process.isAlive()) {
				// kill the process if it is still running to make sure we don't leave behind orphan processes
				// 1. shutdown all the children
				ProcessHandle ph = process.toHandle();
				ph.descendants().forEach(ProcessHandle::destroy);

				// 2. wait up to 3 seconds, then force the children down
				try {
					// Waits on the parent process, not the children; if it has not exited in 3
					// seconds the remaining descendants are killed forcibly.
					boolean ack = process.waitFor(3, TimeUnit.SECONDS);
					if (!ack) {
						ph.descendants().forEach(ProcessHandle::destroyForcibly);
					}
				} catch (InterruptedException e1) {
					process.destroyForcibly();
					Thread.currentThread().interrupt();
				}
			}
		});

		// Add it and, upon normal termination, remove it
		Runtime runtime = Runtime.getRuntime();
		runtime.addShutdownHook(threadToAdd);
		// Removes the hook once the process ends so a long-running JVM does not build up one hook
		// per launch.
		process.onExit().thenRun(() -> {
			try{
				runtime.removeShutdownHook(threadToAdd);
			} catch(IllegalStateException ise) {
				// removing a shutdown hook while the JVM is shutting down is not allowed
			}
		});
	}

	/**
	 * Extracts the executable name from the path defined by "path".
	 * 
	 * e.g.,
	 *   a. foo                 returns foo
	 *   b. /tmp/bin/matlab     returns matlab
	 *   c. c:\bin\matlab       returns matlab
	 *   d. c:\bin\matlab.exe   returns matlab
	 * 
	 * @param path
	 * @return the executable name
	 */
	private static String executableName(String path) {
		// turn it into a path first
		Path p = Paths.get(path);
		// extract the file name only and lowercase it
		Path fileNameOnly = p.getFileName();
		if (fileNameOnly == null) {
			// A root such as "/" has no file name.
			throw new IllegalArgumentException("Path has no file name: "+path);
		}
		String fileName = fileNameOnly.toString().toLowerCase();

		// strip the .exe if required
		if (fileName.endsWith(".exe")) {
			fileName = fileName.substring(0, fileName.length() - ".exe".length());
		}

		return fileName;
	}
}
