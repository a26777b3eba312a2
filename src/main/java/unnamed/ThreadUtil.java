package unnamed;

/**
 * Small helpers for threads that wait.
 */
public final class ThreadUtil {

	private static final long PAUSE_MILLIS = 10;

	private ThreadUtil() {
	}

	/**
	 * Sleeps a short while, for loops that wait for another thread.
	 */
	public static void pause() {
		try {
			Thread.sleep(PAUSE_MILLIS);
		} catch (final InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
