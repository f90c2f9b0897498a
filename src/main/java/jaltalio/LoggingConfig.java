package jaltalio;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.OutputStreamAppender;

/**
 * Sets up logback: the program log file and, if asked, a copy of the log on the console.
 */
public class LoggingConfig {
	/**
	 * Time to the millisecond, the level padded to five characters, thread, logger name shortened
	 * to 36 characters, then the message.
	 */
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%thread] %logger{36} - %msg%n";

	private LoggingConfig() {
	}

	/**
	 * Replaces the logging configuration: INFO level, written to the given file (none if null,
	 * overwritten at each start) and to standard error when logToConsole is set.
	 */
	public static void configure(String logFilePath, boolean logToConsole) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Reset drops every appender and level set before, also by a logback configuration file,
		// so calling this again does not double the output.
		context.reset();
		Logger root = context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
		// INFO until setVerbose changes it.
		root.setLevel(Level.INFO);

		if (logFilePath != null) {
			FileAppender<ILoggingEvent> file = new FileAppender<>();
			file.setFile(logFilePath);
			file.setAppend(false);
			start(context, root, file, "file");
		}
		if (logToConsole) {
			ConsoleAppender<ILoggingEvent> console = new ConsoleAppender<>();
			console.setTarget("System.err");
			start(context, root, console, "console");
		}
	}

	/** Logs DEBUG messages too when verbose, otherwise from INFO up. */
	public static void setVerbose(boolean verbose) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).setLevel(verbose ? Level.DEBUG : Level.INFO);
	}

	/** The level of the root logger, which the user's settings chose. */
	public static Level getLevel() {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		return context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).getLevel();
	}

	/**
	 * Each call makes its own encoder, so no encoder is shared between appenders.
	 */
	private static void start(LoggerContext context, Logger root, OutputStreamAppender<ILoggingEvent> appender, String name) {
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		// The encoder needs the context and must be started before the appender that uses it.
		encoder.setContext(context);
		encoder.setPattern(PATTERN);
		encoder.start();
		appender.setContext(context);
		appender.setName(name);
		appender.setEncoder(encoder);
		// Started before it is attached, so the root logger never writes to an unstarted appender.
		appender.start();
		root.addAppender(appender);
	}
}
