/*
 * Fetches and clears backup and sync logs by messaging: each call builds a request carrying the
 * timestamp, registers a receiver made with that request's id, sends the request and blocks its
 * thread until the receiver reports done. All four methods share this shape and differ only in
 * message and receiver types.
 */
package unnamed;

import com.ralvotec.model.LogRecord;
import com.ralvotec.reporting.messaging.RequestBackupLogsMessage;
import com.ralvotec.reporting.messaging.RequestClearBackupLogsMessage;
import com.ralvotec.reporting.messaging.RequestClearSyncLogsMessage;
import com.ralvotec.reporting.messaging.RequestSyncLogsMessage;
import com.ralvotec.reporting.messaging.BackupLogsReceiver;
import com.ralvotec.reporting.messaging.ClearBackupLogsResultReceiver;
import com.ralvotec.reporting.messaging.ClearSyncLogsResultReceiver;
import com.ralvotec.reporting.messaging.SyncLogsReceiver;

import java.util.List;

public class MessagingLogsClient implements LogsService {

	@Override
	public List<LogRecord> fetchBackupLogs(final long timestamp) {
		final RequestBackupLogsMessage requestBackupLogsMessage = new RequestBackupLogsMessage(timestamp);
		// Built with the request id, which ties the reply to this call.
		final BackupLogsReceiver backupLogsMessageHandler = new BackupLogsReceiver(requestBackupLogsMessage.getRequestId());
		// Added before the request, so the receiver is already registered when the request is
		// sent.
		Application.instance.getMessageSender().add(backupLogsMessageHandler);
		Application.instance.getMessageSender().add(requestBackupLogsMessage);
		// block until the reply for this request has arrived
		while (!backupLogsMessageHandler.isDone()) {
			// Polls with no time limit; the calling thread, a worker in the log views, waits until
			// the reply arrives.
			ThreadUtil.pause();
		}
		// The reply's list is returned as it is, so a null there reaches the view as a load
		// failure.
		return backupLogsMessageHandler.getLogRecords();
	}

	@Override
	public boolean deleteBackupLogsBefore(final long timestamp) {
		final RequestClearBackupLogsMessage requestClearBackupLogsMessage = new RequestClearBackupLogsMessage(timestamp);
		final ClearBackupLogsResultReceiver clearBackupLogResultMessageHandler = new ClearBackupLogsResultReceiver(requestClearBackupLogsMessage.getRequestId());
		Application.instance.getMessageSender().add(clearBackupLogResultMessageHandler);
		Application.instance.getMessageSender().add(requestClearBackupLogsMessage);
		while (!clearBackupLogResultMessageHandler.isDone()) {
			ThreadUtil.pause();
		}
		// The receiver's success flag becomes the view's clear result.
		return clearBackupLogResultMessageHandler.isSuccessful();
	}

	@Override
	public List<LogRecord> fetchSyncLogs(final long timestamp) {
		final RequestSyncLogsMessage requestSyncLogsMessage = new RequestSyncLogsMessage(timestamp);
		final SyncLogsReceiver syncLogsMessageHandler = new SyncLogsReceiver(requestSyncLogsMessage.getRequestId());
		Application.instance.getMessageSender().add(syncLogsMessageHandler);
		Application.instance.getMessageSender().add(requestSyncLogsMessage);
		// Same register-then-send and polling order as fetchBackupLogs.
		while (!syncLogsMessageHandler.isDone()) {
			ThreadUtil.pause();
		}
		return syncLogsMessageHandler.getLogRecords();
	}

	@Override
	public boolean deleteSyncLogsBefore(final long timestamp) {
		final RequestClearSyncLogsMessage requestClearSyncLogsMessage = new RequestClearSyncLogsMessage(timestamp);
		final ClearSyncLogsResultReceiver clearSyncLogResultMessageHandler = new ClearSyncLogsResultReceiver(requestClearSyncLogsMessage.getRequestId());
		Application.instance.getMessageSender().add(clearSyncLogResultMessageHandler);
		Application.instance.getMessageSender().add(requestClearSyncLogsMessage);
		while (!clearSyncLogResultMessageHandler.isDone()) {
			ThreadUtil.pause();
		}
		return clearSyncLogResultMessageHandler.isSuccessful();
	}

}
