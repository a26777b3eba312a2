/*
 * Keeps the backup and sync logs in a local SQL database behind a single enum instance. Creation
 * opens the database file, or builds it from a template when the file is missing. Reads turn rows
 * with a timestamp above the given one into LogRecords, deletes remove rows at or below it, and
 * each record call inserts a row and trims the table to the retention limit in one transaction.
 * All SQL comes from LogQueries through the queries definition.
 */
package unnamed;

import com.ralvotec.model.LogRecord;

import java.io.File;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import unnamed.ReportingLogConstants.ColumnNames;
import unnamed.ReportingLogConstants.LogQueries;

public enum ReportingDatabaseLogs implements LogsService {
	INSTANCE;

	private static final Logger LOGGER = LogManager.getLogger(ReportingDatabaseLogs.class);

	/**
	 * Maps each statement and file the Database needs to the ReportingLogConstants values.
	 */
	private final DatabaseDefinition queries = new DatabaseDefinition() {
		@Override
		public String insertBackupSql() {
			return LogQueries.INSERT_BACKUP_LOG;
		}

		@Override
		public String selectBackupSinceSql() {
			return LogQueries.SELECT_BACKUP_LOG_SINCE;
		}

		@Override
		public String deleteBackupBeforeSql() {
			return LogQueries.DELETE_BACKUP_LOG_BEFORE;
		}

		@Override
		public String insertSyncSql() {
			return LogQueries.INSERT_SYNC_LOG;
		}

		@Override
		public String selectSyncSinceSql() {
			return LogQueries.SELECT_SYNC_LOG_SINCE;
		}

		@Override
		public String deleteSyncBeforeSql() {
			return LogQueries.DELETE_SYNC_LOG_BEFORE;
		}

		@Override
		public String trimBackupLogSql() {
			return LogQueries.TRIM_BACKUP_LOG;
		}

		@Override
		public String trimSyncLogSql() {
			return LogQueries.TRIM_SYNC_LOG;
		}

		@Override
		public String getDatabaseName() {
			return ReportingLogConstants.DATABASE_NAME;
		}

		@Override
		public File getBackupFile() {
			return Files.Locations.Data.Reporting.DATABASE_FILE;
		}

		@Override
		public File getBackupTemplateFile() {
			return Files.Locations.Data.Reporting.DATABASE_TEMPLATE_FILE;
		}
	};

	private Database database;

	/**
	 * Runs when the enum is first used; an exception thrown here fails class initialization, so
	 * INSTANCE cannot be used afterwards.
	 */
	ReportingDatabaseLogs() {
		init();
	}

	public void init() {
		// An existing file is opened as is; only a missing one is created from the template file.
		if (this.queries.getBackupFile().exists()) {
			this.database = new Database(this.queries.getDatabaseName(), this.queries.getBackupFile());
		} else {
			try {
				this.database = new Database(this.queries.getDatabaseName(), this.queries.getBackupFile(), this.queries.getBackupTemplateFile());
			} catch (final SQLException ex) {
				// Only the template path declares SQLException; it is rethrown unchecked with the
				// database name.
				throw new RuntimeException("Failed to initialize database " + this.queries.getDatabaseName(), ex);
			}
		}
	}

	public Database getDatabase() {
		return this.database;
	}

	@Override
	public List<LogRecord> fetchBackupLogs(final long timestamp) {
		final List<LogRecord> logRecords = new ArrayList<>();
		try {
			// The timestamp is bound as a string parameter to a "timestamp > ?" select, so a
			// record at exactly that time is not returned again.
			new SqlQuery(this.database, this.queries.selectBackupSinceSql(), Arrays.asList(String.valueOf(timestamp))).execute().getRows().stream().forEach(row -> {
				try {
					logRecords.add(new LogRecord(
							Long.parseLong(row.get(ColumnNames.TIMESTAMP_COLUMN)),
							Long.parseLong(row.get(ColumnNames.OPERATION_CODE_COLUMN)),
							row.get(ColumnNames.SOURCE_COLUMN),
							row.get(ColumnNames.SOURCE_TIP_COLUMN),
							Long.parseLong(row.get(ColumnNames.SIZE_COLUMN)),
							Long.parseLong(row.get(ColumnNames.RESULT_CODE_COLUMN))
							));
				} catch (final NumberFormatException ex) {
					// A row whose number columns do not parse is logged and skipped; the other
					// rows are still returned.
					LOGGER.warn("Corrupted backup log record " + row, ex);
				}
			});
		} catch (final SQLException e) {
			LOGGER.error("Could not retrieve backup logs newer than " + Instant.ofEpochMilli(timestamp), e);
			// Null tells the caller the query failed, as opposed to an empty list for no new
			// records.
			return null;
		}
		return logRecords;
	}

	@Override
	public boolean deleteBackupLogsBefore(final long timestamp) {
		try {
			// Deletes every backup row with a timestamp at or below the argument; returns true
			// only when no SQLException occurs.
			this.database.execute(this.queries.deleteBackupBeforeSql(), Arrays.asList(String.valueOf(timestamp)));
			return true;
		} catch (final SQLException ex) {
			LOGGER.error("Could not delete backup logs older than " + Instant.ofEpochMilli(timestamp), ex);
		}
		return false;
	}

	@Override
	public List<LogRecord> fetchSyncLogs(final long timestamp) {
		final List<LogRecord> logRecords = new ArrayList<>();
		try {
			new SqlQuery(this.database, this.queries.selectSyncSinceSql(), Arrays.asList(String.valueOf(timestamp))).execute().getRows().stream().forEach(row -> {
				try {
					logRecords.add(new LogRecord(
							Long.parseLong(row.get(ColumnNames.TIMESTAMP_COLUMN)),
							Long.parseLong(row.get(ColumnNames.OPERATION_CODE_COLUMN)),
							row.get(ColumnNames.SOURCE_COLUMN),
							row.get(ColumnNames.SOURCE_TIP_COLUMN),
							Long.parseLong(row.get(ColumnNames.SIZE_COLUMN)),
							Long.parseLong(row.get(ColumnNames.RESULT_CODE_COLUMN))));
				} catch (final NumberFormatException ex) {
					LOGGER.warn("Corrupted sync log record " + row, ex);
				}
			});
		} catch (final SQLException e) {
			// Unlike fetchBackupLogs, a failed query returns the list built so far instead of
			// null.
			LOGGER.error("Could not retrieve sync logs newer than " + Instant.ofEpochMilli(timestamp), e);
		}
		return logRecords;
	}

	@Override
	public boolean deleteSyncLogsBefore(final long timestamp) {
		try {
			this.database.execute(this.queries.deleteSyncBeforeSql(), Arrays.asList(String.valueOf(timestamp)));
			return true;
		} catch (final SQLException ex) {
			LOGGER.error("Could not delete sync logs older than " + Instant.ofEpochMilli(timestamp), ex);
		}
		return false;
	}

	public void recordBackupLog(final LogRecord logRecord) {
		LOGGER.trace("New Audit Entry: {}", logRecord);
		final DatabaseTransaction dbTransaction = new DatabaseTransaction("Report Backup Log");
		// insert the record and trim the table to the retention limit in one transaction
		dbTransaction.add(() -> {
			// Values are passed as strings in the INSERT column order: timestamp, operation code,
			// source, source tip, size, result code.
			this.database.execute(this.queries.insertBackupSql(), Arrays.asList(
					String.valueOf(logRecord.getTimestamp()),
					String.valueOf(logRecord.getOperationCode()),
					logRecord.getSourceInfo().getSource(),
					logRecord.getSourceInfo().getSourceTip(),
					String.valueOf(logRecord.getSize()),
					String.valueOf(logRecord.getResultCode())
			));
			// Trimming after the insert keeps the table within MAX_RETAINED_RECORDS, counting the
			// new row.
			this.database.executeSql(this.queries.trimBackupLogSql());
		});
		try {
			// A failure is logged and not rethrown, so the caller never learns that the record was
			// lost.
			this.database.execute(dbTransaction);
		} catch (final SQLException ex) {
			LOGGER.error("Could not report backup log " + logRecord, ex);
		}
	}

	public void recordSyncLog(final LogRecord logRecord) {
		LOGGER.trace("New Audit Entry: {}", logRecord);
		final DatabaseTransaction dbTransaction = new DatabaseTransaction("Report Sync Log");
		// Same insert-then-trim transaction as recordBackupLog, against the sync table.
		dbTransaction.add(() -> {
			this.database.execute(this.queries.insertSyncSql(), Arrays.asList(
					String.valueOf(logRecord.getTimestamp()),
					String.valueOf(logRecord.getOperationCode()),
					logRecord.getSourceInfo().getSource(),
					logRecord.getSourceInfo().getSourceTip(),
					String.valueOf(logRecord.getSize()),
					String.valueOf(logRecord.getResultCode())
			));
			this.database.executeSql(this.queries.trimSyncLogSql());
		});
		try {
			this.database.execute(dbTransaction);
		} catch (final SQLException ex) {
			LOGGER.error("Could not insert sync log " + logRecord, ex);
		}
	}
}
