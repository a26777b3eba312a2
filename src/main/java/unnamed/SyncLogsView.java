/*
 * Binds the shared log view to the sync log, fetching and deleting through the LogsService sync
 * calls and suggesting a sync-specific file name on export.
 */
package unnamed;

import com.ralvotec.model.LogRecord;

import java.util.List;

import javafx.scene.control.Button;

public class SyncLogsView extends LogsViewBase implements SyncLogsViewContract {

	public SyncLogsView(final SearchBox searchBox, final LogsTable logsTable, final Button exportToCsvButton,
			final Button refreshLogsButton, final Button clearLogsButton) {
		super(searchBox, logsTable, exportToCsvButton, refreshLogsButton, clearLogsButton);
	}

	@Override
	protected List<LogRecord> fetchRecords(final long timestamp) {
		return Application.instance.getLogsService().fetchSyncLogs(timestamp);
	}

	@Override
	protected boolean deleteRecordsBefore(final long timestamp) {
		// The base view passes the timestamp of the newest record it shows.
		return Application.instance.getLogsService().deleteSyncLogsBefore(timestamp);
	}

	@Override
	public void exportLogs() {
		saveCsvFile("FH_Sync_Logs.csv");
	}

}
