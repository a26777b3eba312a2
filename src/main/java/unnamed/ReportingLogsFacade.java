/*
 * Serves log requests on the reporting-service side: constructing it registers handlers for the
 * four request messages with the service registry's message handler, and each LogsService call is
 * passed straight to ReportingDatabaseLogs.INSTANCE.
 */
package unnamed;

import com.ralvotec.model.LogRecord;
import com.ralvotec.reporting.messaging.RequestBackupLogsHandler;
import com.ralvotec.reporting.messaging.RequestClearBackupLogsHandler;
import com.ralvotec.reporting.messaging.RequestClearSyncLogsHandler;
import com.ralvotec.reporting.messaging.RequestSyncLogsHandler;

import java.util.List;

public class ReportingLogsFacade implements LogsService {

	public ReportingLogsFacade() {
		ServiceRegistry.instance.getMessageHandler().add(new RequestBackupLogsHandler());
		ServiceRegistry.instance.getMessageHandler().add(new RequestSyncLogsHandler());
		ServiceRegistry.instance.getMessageHandler().add(new RequestClearBackupLogsHandler());
		ServiceRegistry.instance.getMessageHandler().add(new RequestClearSyncLogsHandler());
	}

	@Override
	public List<LogRecord> fetchBackupLogs(final long timestamp) {
		// The first call here initializes the database singleton if nothing used it before.
		return ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(timestamp);
	}

	@Override
	public boolean deleteBackupLogsBefore(final long timestamp) {
		return ReportingDatabaseLogs.INSTANCE.deleteBackupLogsBefore(timestamp);
	}

	@Override
	public List<LogRecord> fetchSyncLogs(final long timestamp) {
		return ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(timestamp);
	}

	@Override
	public boolean deleteSyncLogsBefore(final long timestamp) {
		return ReportingDatabaseLogs.INSTANCE.deleteSyncLogsBefore(timestamp);
	}

}
