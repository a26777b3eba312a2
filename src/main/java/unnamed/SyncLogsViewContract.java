package unnamed;

/**
 * The view of the sync logs.
 */
public interface SyncLogsViewContract extends LogsViewContract {
}
