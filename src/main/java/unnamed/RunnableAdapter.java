package unnamed;

/**
 * A Runnable that runs the one that it wraps.
 */
public class RunnableAdapter implements Runnable {

	private final Runnable runnable;

	public RunnableAdapter(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		this.runnable.run();
	}
}
