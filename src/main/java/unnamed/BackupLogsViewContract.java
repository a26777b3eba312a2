package unnamed;

/**
 * The view of the backup logs.
 */
public interface BackupLogsViewContract extends LogsViewContract {
}
