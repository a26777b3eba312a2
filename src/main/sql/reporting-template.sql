-- The reporting database as it is made on first use. The numeric columns are INTEGER, so that the
-- string parameters of the queries are compared as numbers.
CREATE TABLE backup_log_record (
    timestamp INTEGER,
    operation_code INTEGER,
    source TEXT,
    source_tip TEXT,
    size INTEGER,
    result_code INTEGER
);
CREATE TABLE sync_log_record (
    timestamp INTEGER,
    operation_code INTEGER,
    source TEXT,
    source_tip TEXT,
    size INTEGER,
    result_code INTEGER
);
