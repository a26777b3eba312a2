package unnamed;

import java.io.File;

/**
 * The SQL statements, the name and the files of the reporting database.
 */
public interface DatabaseDefinition {

	String insertBackupSql();

	String selectBackupSinceSql();

	String deleteBackupBeforeSql();

	String insertSyncSql();

	String selectSyncSinceSql();

	String deleteSyncBeforeSql();

	String trimBackupLogSql();

	String trimSyncLogSql();

	String getDatabaseName();

	File getBackupFile();

	File getBackupTemplateFile();
}
