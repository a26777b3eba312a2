package unnamed;

import com.ralvotec.model.LogRecord;

import java.util.List;

/**
 * Fetching and deleting the stored backup and sync logs. A fetch returns the records newer than
 * the timestamp, a delete removes those at or before it.
 */
public interface LogsService {

	List<LogRecord> fetchBackupLogs(long timestamp);

	boolean deleteBackupLogsBefore(long timestamp);

	List<LogRecord> fetchSyncLogs(long timestamp);

	boolean deleteSyncLogsBefore(long timestamp);
}
