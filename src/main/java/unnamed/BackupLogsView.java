/*
 * Binds the shared log view to the backup log: records are fetched and deleted through the
 * application's LogsService backup calls, and exports suggest a backup-specific file name.
 */
package unnamed;

import com.ralvotec.model.LogRecord;

import java.util.List;

import javafx.scene.control.Button;

public class BackupLogsView extends LogsViewBase implements BackupLogsViewContract {

	public BackupLogsView(final SearchBox searchBox, final LogsTable logsTable, final Button exportToCsvButton,
			final Button refreshLogsButton, final Button clearLogsButton) {
		super(searchBox, logsTable, exportToCsvButton, refreshLogsButton, clearLogsButton);
	}

	@Override
	protected List<LogRecord> fetchRecords(final long timestamp) {
		// A null result here makes the base view show its load-failure dialog.
		return Application.instance.getLogsService().fetchBackupLogs(timestamp);
	}

	@Override
	protected boolean deleteRecordsBefore(final long timestamp) {
		return Application.instance.getLogsService().deleteBackupLogsBefore(timestamp);
	}

	@Override
	public void exportLogs() {
		saveCsvFile("FH_Backup_Logs.csv");
	}
}
