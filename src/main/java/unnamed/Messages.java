/*
 * Each constant holds its text in one StringProperty, made once by the constructor. Every caller
 * of property() on that constant gets the same object.
 */
package unnamed;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The texts of the desktop UI.
 */
public enum Messages {
	APPLICATION_TITLE("Backup and sync logs"),
	BACKUP_LOGS_TAB("Backup logs"),
	SYNC_LOGS_TAB("Sync logs"),
	SEARCH_PROMPT("Search"),
	REFRESH_LOGS("Refresh"),
	CLEAR_LOGS("Clear"),
	EXPORT_TO_CSV("Export to CSV"),
	LOAD_LOGS_FAILED_TITLE("Loading the logs failed"),
	LOAD_LOGS_FAILED_MESSAGE("The logs could not be loaded from the reporting service."),
	CLEAR_LOGS_FAILED_TITLE("Clearing the logs failed"),
	CLEAR_LOGS_FAILED_MESSAGE("The logs could not be cleared in the reporting service."),
	EXPORT_LOGS_DIALOG_TITLE("Export the logs"),
	EXPORT_SUCCEEDED("The logs were exported"),
	EXPORT_FAILED("Exporting the logs failed"),
	DATE_COLUMN_HEADER("Date"),
	TIME_COLUMN_HEADER("Time"),
	SOURCE_COLUMN_HEADER("Source"),
	OPERATION_COLUMN_HEADER("Operation"),
	SIZE_COLUMN_HEADER("Size"),
	RESULT_COLUMN_HEADER("Result"),
	OPERATION_BACKUP("Backup"),
	OPERATION_SIGNAL_DELETED_REMOVED_FILE("Signal deleted: removed file"),
	OPERATION_SIGNAL_DELETED_EXPIRED_VERSION("Signal deleted: expired version"),
	OPERATION_SYNC_UPLOAD("Sync upload"),
	OPERATION_SYNC_DOWNLOAD("Sync download"),
	OPERATION_SYNC_DELETED_REMOTELY("Sync: deleted remotely"),
	OPERATION_SYNC_SIGNAL_DELETED("Sync: signal deleted"),
	OTHER_OPERATION("Other operation"),
	/**
	 * These two are the titles that ResultCodeTitles maps the result codes to.
	 */
	RESULT_SUCCESS("Success"),
	RESULT_FAILURE("Failure");

	/**
	 * Shared by all callers. A set on it reaches only controls bound to it, while texts taken with
	 * get() keep the value they read.
	 */
	private final StringProperty property;

	private Messages(final String text) {
		this.property = new SimpleStringProperty(text);
	}

	public StringProperty property() {
		return this.property;
	}
}
