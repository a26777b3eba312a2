/*
 * Exercises ReportingDatabaseLogs directly on a database file in a temporary data folder. It
 * checks creation on first use, fetches that return only strictly newer records, deletes that
 * include the cutoff, trimming to the newest 500 per table, skipping of rows with a non-numeric
 * field, how each fetch reports a failed query, and transaction rollback. The store is one shared
 * instance, so the creation test must run first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.model.LogRecord;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ReportingLogConstants.LogQueries;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReportingDatabaseLogsTest {

	@TempDir
	static Path dataFolder;

	@BeforeAll
	static void useTemporaryDataFolder() {
		// Set before anything resolves the database location, so the store is created in the
		// temporary folder.
		System.setProperty("reporting.data.dir", dataFolder.toString());
	}

	@BeforeEach
	void emptyTheStore() {
		// Before the first test the file does not exist; calling the deletes then would touch the
		// store before the creation test checks that the file is absent.
		if (Files.Locations.Data.Reporting.DATABASE_FILE.exists()) {
			ReportingDatabaseLogs.INSTANCE.deleteBackupLogsBefore(Long.MAX_VALUE);
			ReportingDatabaseLogs.INSTANCE.deleteSyncLogsBefore(Long.MAX_VALUE);
		}
	}

	static LogRecord record(final long timestamp) {
		return new LogRecord(timestamp, -1, "/home/user/file" + timestamp, "Documents", 2048, 0);
	}

	static List<Long> timestamps(final List<LogRecord> records) {
		return records.stream().map(LogRecord::getTimestamp).sorted().collect(Collectors.toList());
	}

	@Test
	@Order(1)
	void firstUseCreatesTheDatabaseFromTheTemplate() {
		assertFalse(Files.Locations.Data.Reporting.DATABASE_FILE.exists());
		assertEquals(List.of(), ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0));
		assertTrue(Files.Locations.Data.Reporting.DATABASE_FILE.exists());
	}

	@Test
	void recordedLogsAreFetchedWhenStrictlyNewer() {
		for (final long timestamp : new long[] { 1000, 2000, 3000 }) {
			ReportingDatabaseLogs.INSTANCE.recordBackupLog(record(timestamp));
			// Sync timestamps are shifted by one (1001, 2001, 3001), so fetching after 2001
			// returns only 3001.
			ReportingDatabaseLogs.INSTANCE.recordSyncLog(new LogRecord(timestamp + 1, 2, "/sync/photo.jpg", null, 77, 3));
		}
		final List<LogRecord> backupLogs = ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(2000);
		assertEquals(List.of(3000L), timestamps(backupLogs));
		assertEquals(record(3000).toString(), backupLogs.get(0).toString());
		final List<LogRecord> syncLogs = ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(2001);
		assertEquals(List.of(3001L), timestamps(syncLogs));
		assertEquals(new LogRecord(3001, 2, "/sync/photo.jpg", null, 77, 3).toString(), syncLogs.get(0).toString());
	}

	@Test
	void deleteRemovesTheLogsAtOrBeforeTheTimestamp() {
		for (final long timestamp : new long[] { 1000, 2000, 3000 }) {
			ReportingDatabaseLogs.INSTANCE.recordBackupLog(record(timestamp));
			ReportingDatabaseLogs.INSTANCE.recordSyncLog(record(timestamp));
		}
		assertTrue(ReportingDatabaseLogs.INSTANCE.deleteBackupLogsBefore(2000));
		// Deleting sync logs up to 1000 removes just the row at 1000, which leaves 2000 and 3000.
		assertTrue(ReportingDatabaseLogs.INSTANCE.deleteSyncLogsBefore(1000));
		assertEquals(List.of(3000L), timestamps(ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0)));
		assertEquals(List.of(2000L, 3000L), timestamps(ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(0)));
	}

	@Test
	void recordingTrimsTheStoreToTheNewest500() {
		// 505 records per table; keeping the newest 500 leaves 6 through 505, so the oldest kept
		// is 6.
		for (long timestamp = 1; timestamp <= 505; timestamp++) {
			ReportingDatabaseLogs.INSTANCE.recordBackupLog(record(timestamp));
			ReportingDatabaseLogs.INSTANCE.recordSyncLog(record(timestamp));
		}
		for (final List<LogRecord> logs : Arrays.asList(ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0), ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(0))) {
			assertEquals(500, logs.size());
			assertEquals(6L, timestamps(logs).get(0));
		}
	}

	@Test
	void aRowWithANonNumericFieldIsSkipped() throws SQLException {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(record(1000));
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(record(1000));
		// The fifth field, the size, is not a number, so the fetch must skip this row and still
		// return the valid one at 1000.
		final List<String> corrupted = Arrays.asList("2000", "-1", "/home/user/file", "Documents", "large", "0");
		ReportingDatabaseLogs.INSTANCE.getDatabase().execute(LogQueries.INSERT_BACKUP_LOG, corrupted);
		ReportingDatabaseLogs.INSTANCE.getDatabase().execute(LogQueries.INSERT_SYNC_LOG, corrupted);
		assertEquals(List.of(1000L), timestamps(ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0)));
		assertEquals(List.of(1000L), timestamps(ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(0)));
	}

	@Test
	void aFailedBackupQueryGivesNullAndAFailedSyncQueryWhatItCollected() throws SQLException {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(record(1000));
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(record(1000));
		ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record RENAME TO backup_log_record_away");
		ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE sync_log_record RENAME TO sync_log_record_away");
		try {
			assertNull(ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0));
			assertEquals(List.of(), ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(0));
		} finally {
			ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record_away RENAME TO backup_log_record");
			ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE sync_log_record_away RENAME TO sync_log_record");
		}
	}

	@Test
	void aFailedTransactionStepRollsBackTheStepsBeforeIt() {
		// The first step inserts a valid row and the second fails on a missing table; execute
		// throws SQLException, and the store holds no rows, so the insert was rolled back.
		final DatabaseTransaction transaction = new DatabaseTransaction("Failing");
		transaction.add(() -> ReportingDatabaseLogs.INSTANCE.getDatabase().execute(LogQueries.INSERT_BACKUP_LOG, Arrays.asList("1000", "-1", "a", "b", "1", "0")));
		transaction.add(() -> ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("DELETE FROM no_such_table"));
		assertThrows(SQLException.class, () -> ReportingDatabaseLogs.INSTANCE.getDatabase().execute(transaction));
		assertEquals(List.of(), ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0));
	}
}
