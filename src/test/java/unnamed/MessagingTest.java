/*
 * Starts the reporting service on a temporary folder and a free port, then runs the application's
 * init so that Application.instance holds a logs service and a message sender. Logs are written
 * straight into the store, then read and deleted through the client. Other tests check that a
 * receiver ignores replies for another request id, that a failed query on the service reaches the
 * client as null, and that request ids built on two threads at once never repeat.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.model.LogRecord;
import com.ralvotec.reporting.messaging.BackupLogsMessage;
import com.ralvotec.reporting.messaging.BackupLogsReceiver;
import com.ralvotec.reporting.messaging.RequestSyncLogsMessage;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UI's MessagingLogsClient against the reporting service, started by its own start code,
 * over a real loopback link.
 */
class MessagingTest {

	@TempDir
	static Path dataFolder;

	private static ServerSocket service;

	@BeforeAll
	static void startTheServiceAndConnect() throws Exception {
		service = TestService.start(dataFolder);
		// init is called directly, with no launch, so no window is shown; the tests reach its
		// results through Application.instance.
		new Application().init();
	}

	@AfterAll
	static void stopTheService() throws Exception {
		service.close();
	}

	private static List<String> texts(final List<LogRecord> records) {
		// Records are compared through toString, so two records with the same fields count as
		// equal whether or not LogRecord overrides equals.
		return records.stream().map(LogRecord::toString).collect(Collectors.toList());
	}

	@Test
	void backupLogsAreFetchedAndClearedThroughTheService() {
		final LogRecord older = new LogRecord(1000, -1, "/home/user/a.txt", "Documents", 10, 0);
		final LogRecord newer = new LogRecord(2000, -2, "/home/user/b.txt", null, 20, 3);
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(older);
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(newer);
		final LogsService client = Application.instance.getLogsService();
		assertEquals(texts(List.of(older, newer)), texts(client.fetchBackupLogs(0)));
		// Deleting up to 2000 removes the record at 2000 as well, which leaves nothing to fetch.
		assertTrue(client.deleteBackupLogsBefore(2000));
		assertEquals(List.of(), client.fetchBackupLogs(0));
	}

	@Test
	void syncLogsAreFetchedAndClearedThroughTheService() {
		final LogRecord older = new LogRecord(1000, 1, "/sync/a.jpg", "Photos", 10, 0);
		final LogRecord newer = new LogRecord(2000, 3, "/sync/b.jpg", "Photos", 20, 1);
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(older);
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(newer);
		final LogsService client = Application.instance.getLogsService();
		// Fetching after 1000 leaves out the record at 1000 itself, so only the newer one returns.
		assertEquals(texts(List.of(newer)), texts(client.fetchSyncLogs(1000)));
		assertTrue(client.deleteSyncLogsBefore(2000));
		assertEquals(List.of(), client.fetchSyncLogs(0));
	}

	@Test
	void aReplyWithAnotherRequestIdDoesNotCompleteAReceiver() {
		final BackupLogsReceiver receiver = new BackupLogsReceiver(7);
		// A reply for request 8 must leave the receiver for request 7 unfinished; only the
		// matching reply finishes it.
		receiver.handle(Application.instance.getMessageSender(), new BackupLogsMessage(8, List.of()));
		assertFalse(receiver.isDone());
		receiver.handle(Application.instance.getMessageSender(), new BackupLogsMessage(7, List.of()));
		assertTrue(receiver.isDone());
	}

	@Test
	void aFailedBackupQueryReachesTheClientAsNull() throws SQLException {
		ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record RENAME TO backup_log_record_away");
		try {
			assertNull(Application.instance.getLogsService().fetchBackupLogs(0));
		} finally {
			ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record_away RENAME TO backup_log_record");
		}
	}

	@Test
	void requestsBuiltOnTwoThreadsAtOnceTakeDistinctIds() throws Exception {
		// Each thread builds 100000 requests; 200000 distinct ids mean no id was handed out twice
		// while both threads were building.
		final long[][] ids = new long[2][100000];
		final Thread other = new Thread(() -> Arrays.setAll(ids[1], index -> new RequestSyncLogsMessage(0).getRequestId()));
		other.start();
		Arrays.setAll(ids[0], index -> new RequestSyncLogsMessage(0).getRequestId());
		other.join();
		assertEquals(200000, Arrays.stream(ids).flatMapToLong(Arrays::stream).distinct().count());
	}
}
