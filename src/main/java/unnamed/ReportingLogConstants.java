/*
 * Shared names and numbers for the reporting log: the database name, retention limit, service
 * port, column names, result and operation codes, and the SQL that LogQueries supplies to the
 * database code.
 */
package unnamed;

public interface ReportingLogConstants {

	public static final String DATABASE_NAME = "Reporting DB";

	/**
	 * Caps both the records a log view keeps in memory and the rows the trim statements leave in
	 * each table.
	 */
	public static final int MAX_RETAINED_RECORDS = 500;

	/**
	 * The loopback port on which the reporting service takes the UI's connection, from the system
	 * property reporting.port.
	 */
	public static final int SERVICE_PORT = Integer.getInteger("reporting.port", 47321);

	/**
	 * Rows are read by these keys, so they must match the column names in the LogQueries selects.
	 */
	public static interface ColumnNames {
		public static final String TIMESTAMP_COLUMN = "timestamp";
		public static final String OPERATION_CODE_COLUMN = "operation_code";
		public static final String SOURCE_COLUMN = "source";
		public static final String SOURCE_TIP_COLUMN = "source_tip";
		public static final String SIZE_COLUMN = "size";
		public static final String RESULT_CODE_COLUMN = "result_code";
	}

	public static interface ResultCodes {
		/**
		 * The only code the CSV export treats as success.
		 */
		public static final int SUCCESS = 0;
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;
		public static final int CODE_4 = 4;
	}

	public static enum OperationType {
		/**
		 * fromCode returns the first constant with a matching code, so codes must stay distinct.
		 */
		BACKUP(-1),
		SIGNAL_DELETED_REMOVED_FILE(-2),
		SIGNAL_DELETED_EXPIRED_VERSION(-3),
		SYNC_UPLOAD(1),
		SYNC_DOWNLOAD(2),
		SYNC_DELETED_REMOTELY(3),
		SYNC_SIGNAL_DELETED(4);

		private final int code;

		private OperationType(final int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		/** Returns the operation with the given code, or null if there is none. */
		public static OperationType fromCode(final int code) {
			for (final OperationType op : values()) {
				if (op.code == code) {
					return op;
				}
			}
			return null;
		}
	};

	public static interface LogQueries extends SqlStatements {
		static final String INSERT_BACKUP_LOG = "INSERT INTO backup_log_record (timestamp, operation_code, source, source_tip, size, result_code) VALUES (?,?,?,?,?,?)";
		/**
		 * Strictly greater: fetching from the newest shown timestamp T skips T, while the delete
		 * below removes rows at T.
		 */
		static final String SELECT_BACKUP_LOG_SINCE = "SELECT timestamp, operation_code, source, source_tip, size, result_code FROM backup_log_record WHERE timestamp > ?";
		static final String DELETE_BACKUP_LOG_BEFORE = "DELETE FROM backup_log_record WHERE timestamp <= ?";
		static final String INSERT_SYNC_LOG = "INSERT INTO sync_log_record (timestamp, operation_code, source, source_tip, size, result_code) VALUES (?,?,?,?,?,?)";
		static final String SELECT_SYNC_LOG_SINCE = "SELECT timestamp, operation_code, source, source_tip, size, result_code FROM sync_log_record WHERE timestamp > ?";
		static final String DELETE_SYNC_LOG_BEFORE = "DELETE FROM sync_log_record WHERE timestamp <= ?";
		/**
		 * The subquery takes the 501st newest timestamp (offset 500, one row), and rows at or
		 * below it are deleted. With 501 rows the oldest is removed; with 500 or fewer the
		 * subquery yields no row, the comparison is NULL and nothing is deleted.
		 */
		static final String TRIM_BACKUP_LOG = "DELETE FROM backup_log_record where timestamp <= (SELECT timestamp FROM backup_log_record order by timestamp desc limit "+MAX_RETAINED_RECORDS+",1)";
		static final String TRIM_SYNC_LOG = "DELETE FROM sync_log_record where timestamp <= (SELECT timestamp FROM sync_log_record order by timestamp desc limit "+MAX_RETAINED_RECORDS+",1)";
	}

}
