package unnamed;

/**
 * A logs view as the application's start sees it.
 */
public interface LogsViewContract {

	/**
	 * Clears the search and loads the logs; called whenever the view's tab is shown.
	 */
	void resetView();
}
