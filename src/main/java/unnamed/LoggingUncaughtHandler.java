package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs what a thread throws. Subclasses call super and then tidy up after the failed work.
 */
public class LoggingUncaughtHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger LOGGER = LogManager.getLogger(LoggingUncaughtHandler.class);

	@Override
	public void uncaughtException(final Thread thread, final Throwable throwable) {
		LOGGER.error("Uncaught exception in thread " + thread.getName(), throwable);
	}
}
