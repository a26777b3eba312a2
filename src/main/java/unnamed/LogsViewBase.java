/*
 * Drives a log screen: worker threads fetch records through the subclass's fetchRecords, and the
 * UI thread merges them into an observable list, caps it at the retention limit and rebuilds the
 * searched subset the table shows. The newest held timestamp is read on the UI thread through
 * CompletableFuture, with the UI-thread runner as executor, while the worker waits on join.
 * Clearing deletes up to that timestamp, empties the local list and reloads.
 */
package unnamed;

import com.ralvotec.model.LogRecord;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Button;
import javafx.stage.FileChooser;

import unnamed.ReportingLogConstants.OperationType;
import unnamed.ReportingLogConstants.ResultCodes;

public abstract class LogsViewBase implements LogsViewContract {

	private final SearchBox searchBox;

	private final LogsTable logsTable;

	private final Button exportButton;

	private final Button refreshButton;

	private final Button clearButton;

	/**
	 * Master copy of every loaded record; each change to it triggers refilter through the listener
	 * set in bindControls.
	 */
	private final ObservableList<LogRecord> observableRecords = FXCollections.observableArrayList();

	/**
	 * View of the master list ordered by NEWEST_FIRST; index 0 is read as the newest timestamp,
	 * and the last index is dropped first when trimming.
	 */
	private final SortedList<LogRecord> sortedRecords = new SortedList<>(this.observableRecords, LogRecord.Comparators.NEWEST_FIRST);

	private final ListProperty<LogRecord> sortedRecordsProperty = new SimpleListProperty<>(this.sortedRecords);

	/**
	 * The records the table displays: the master records that match the current search text.
	 */
	private final ObservableList<LogRecord> filteredRecords = FXCollections.observableArrayList();

	private final ListProperty<LogRecord> filteredRecordsProperty = new SimpleListProperty<>(this.filteredRecords);

	private String searchNeedle = "";

	public LogsViewBase(final SearchBox searchBox, final LogsTable logsTable,
			final Button exportToCsvButton, final Button refreshLogsButton, final Button clearLogsButton) {
		this.searchBox = searchBox;
		this.logsTable = logsTable;
		this.exportButton = exportToCsvButton;
		this.refreshButton = refreshLogsButton;
		this.clearButton = clearLogsButton;
		bindControls();
	}

	private void bindControls() {
		this.logsTable.setRecords(this.filteredRecordsProperty.get());
		this.exportButton.disableProperty().bind(this.sortedRecordsProperty.emptyProperty());
		this.clearButton.disableProperty().bind(this.sortedRecordsProperty.emptyProperty());
		this.exportButton.setOnAction(event -> exportLogs());
		this.refreshButton.setOnAction(event -> refreshLogs());
		this.clearButton.setOnAction(event -> clearLogs());
		// Every change to the master list, including each single removal while trimming, rebuilds
		// the filtered list.
		this.observableRecords.addListener((ListChangeListener<LogRecord>) change -> refilter());
		this.searchBox.addListener(needleProperty -> {
			this.searchNeedle = needleProperty.getValueSafe();
			refilter();
		});
	}

	public void resetView() {
		Platform.runLater(new RunnableAdapter(() -> {
			this.searchBox.clear();
			this.searchBox.requestFocus();
			refreshLogs();
		}));
	}

	private void refilter() {
		this.filteredRecords.removeAll(this.filteredRecords);
		// The filter is rebuilt from scratch: each record is turned into six strings (date, time,
		// source, source tip, and the result's title and description), and SearchFilter.matches
		// decides from the needle and those strings.
		this.filteredRecords.addAll(this.observableRecords.filtered(record -> SearchFilter.matches(this.searchNeedle,
				new String[] { LogsTable.DATE_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(record.getTimestamp()),
						ZoneId.systemDefault())), LogsTable.TIME_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(record.getTimestamp()),
								ZoneId.systemDefault())),
						record.getSourceInfo().getSource(), record.getSourceInfo().getSourceTip(),
						ResultCodeTitles.forCode(record.getResultCode()).textProperty().getValue(), ResultCodeDescriptions.forCode(record.getResultCode()).textProperty().getValue() })));
		this.logsTable.requestLayout();
	}

	/**
	 * Runs on the refresh worker thread and is synchronized with deleteOldRecords, so only one of
	 * them fetches or deletes on this view at a time. With nothing loaded it passes 0, so every
	 * record after that timestamp is requested.
	 */
	private synchronized void loadNewRecords() {
		// only records newer than the newest one already shown are fetched
		final List<LogRecord> newRecords = fetchRecords(CompletableFuture.supplyAsync(() -> this.sortedRecordsProperty.isEmpty() ? 0L : this.sortedRecordsProperty.get().get(0).getTimestamp(),
				Application.instance::runOnUiThread).join());
		// Results are merged on the UI thread because the observable lists feed the table.
		Application.instance.runOnUiThread(() -> {
			if (newRecords == null) {
				final MessageDialog errorMessageDialog = new MessageDialog(Messages.LOAD_LOGS_FAILED_TITLE, Messages.LOAD_LOGS_FAILED_MESSAGE, MessageDialog.MessageType.ERROR);
				errorMessageDialog.show(Application.instance.getWindow());
			} else {
				this.observableRecords.addAll(newRecords);
				// drop the oldest records beyond the retention limit
				while (this.sortedRecords.size() > ReportingLogConstants.MAX_RETAINED_RECORDS) {
					// Example: 480 records plus 30 new ones make 510, so the ten last entries of
					// the sorted list are removed one by one.
					this.observableRecords.remove(this.sortedRecords.get(this.sortedRecords.size() - 1));
				}
				refilter();
				this.logsTable.sort();
			}
			Application.instance.hideBusy();
		});
	}

	private synchronized boolean deleteOldRecords() {
		// Null rather than 0 when nothing is loaded, so an empty view deletes nothing and the
		// clear reports failure.
		final Long newestTimestamp = CompletableFuture.supplyAsync(() -> this.sortedRecordsProperty.isEmpty() ? null : this.sortedRecordsProperty.get().get(0).getTimestamp(),
				Application.instance::runOnUiThread).join();
		// Short-circuits on null; otherwise the subclass deletes up to the newest shown timestamp.
		return newestTimestamp != null && deleteRecordsBefore(newestTimestamp);
	}

	private void refreshLogs() {
		Application.instance.showBusy();
		// The blocking fetch runs on its own daemon thread, so it neither freezes the UI nor keeps
		// the JVM alive at exit.
		final Thread thread = new Thread(() -> loadNewRecords(), "Refresh Logs Thread");
		thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
			@Override
			public void uncaughtException(final Thread thread, final Throwable throwable) {
				super.uncaughtException(thread, throwable);
				// An exception on this thread means the queued UI step with hideBusy may not run,
				// so the busy state is cleared here after the inherited handling.
				Application.instance.hideBusy();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void clearLogs() {
		Application.instance.showBusy();
		// deleteOldRecords blocks this worker; its result decides whether the local list is
		// emptied and reloaded.
		final Thread thread = new Thread(() -> onClearFinished(deleteOldRecords()), "Clear Logs Thread");
		thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
			@Override
			public void uncaughtException(final Thread thread, final Throwable throwable) {
				super.uncaughtException(thread, throwable);
				onClearFinished(false);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public abstract void exportLogs();

	/**
	 * Opens a save dialog limited to .csv; the onSave callback builds five cells per record and
	 * returns CsvWriter's result, and the success and failure callbacks show the file path on the
	 * UI thread.
	 */
	protected void saveCsvFile(final String fileName) {
		final FileSaveDialog fileSaveDialog = new FileSaveDialog(Messages.EXPORT_LOGS_DIALOG_TITLE.property(), fileName,
				new FileChooser.ExtensionFilter[] { new FileChooser.ExtensionFilter("CSV - Coma Separeted Values", "*.csv") });
		fileSaveDialog.onSave(file -> {
			final String[] headers = { Messages.DATE_COLUMN_HEADER.property().get(), Messages.SOURCE_COLUMN_HEADER.property().get(),
					Messages.OPERATION_COLUMN_HEADER.property().get(), Messages.SIZE_COLUMN_HEADER.property().get(), Messages.RESULT_COLUMN_HEADER.property().get() };
			final List<String[]> contents = new ArrayList<>();
			// Copies the sorted list on the UI thread, so rows come newest first and include
			// records hidden by the search.
			CompletableFuture.supplyAsync(() -> new ArrayList<>(this.sortedRecordsProperty.get()), Application.instance::runOnUiThread).join().forEach(logRecord -> {
				final String lineContents[] = new String[headers.length];
				lineContents[0] = LogsTable.DATE_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(logRecord.getTimestamp()),
						ZoneId.systemDefault()));
				lineContents[1] = logRecord.getSourceInfo().getSource();
				// Codes with no OperationType, and any constant missing from the switch, get the
				// generic other-operation label.
				final OperationType operation = OperationType.fromCode((int) logRecord.getOperationCode());
				if (operation == null) {
					lineContents[2] = Messages.OTHER_OPERATION.property().get();
				} else {
					switch (operation) {
					case BACKUP:
						lineContents[2] = Messages.OPERATION_BACKUP.property().get();
						break;
					case SIGNAL_DELETED_REMOVED_FILE:
						lineContents[2] = Messages.OPERATION_SIGNAL_DELETED_REMOVED_FILE.property().get();
						break;
					case SIGNAL_DELETED_EXPIRED_VERSION:
						lineContents[2] = Messages.OPERATION_SIGNAL_DELETED_EXPIRED_VERSION.property().get();
						break;
					case SYNC_UPLOAD:
						lineContents[2] = Messages.OPERATION_SYNC_UPLOAD.property().get();
						break;
					case SYNC_DOWNLOAD:
						lineContents[2] = Messages.OPERATION_SYNC_DOWNLOAD.property().get();
						break;
					case SYNC_DELETED_REMOTELY:
						lineContents[2] = Messages.OPERATION_SYNC_DELETED_REMOTELY.property().get();
						break;
					case SYNC_SIGNAL_DELETED:
						lineContents[2] = Messages.OPERATION_SYNC_SIGNAL_DELETED.property().get();
						break;
					default:
						lineContents[2] = Messages.OTHER_OPERATION.property().get();
						break;
					}
				}
				lineContents[3] = Formatters.Size.SizeFormatter.format(logRecord.getSize());
				// Only the SUCCESS code (0) counts as success; any other result code, such as 3,
				// is exported as failure.
				switch ((int) logRecord.getResultCode()) {
				case ResultCodes.SUCCESS:
					lineContents[4] = Messages.RESULT_SUCCESS.property().get();
					break;
				default:
					lineContents[4] = Messages.RESULT_FAILURE.property().get();
				}
				contents.add(lineContents);
			});
			return CsvWriter.write(file, headers, contents.toArray(new String[0][0]));
		});
		fileSaveDialog.onFailure(file -> Application.instance.runOnUiThread(() -> {
			final MessageDialog errorMessage = new MessageDialog(Messages.EXPORT_FAILED, file.getAbsolutePath(), MessageDialog.MessageType.ERROR);
			errorMessage.show(Application.instance.getWindow());
		}));
		fileSaveDialog.onSuccess(file -> Application.instance.runOnUiThread(() -> {
			final MessageDialog successMessage = new MessageDialog(Messages.EXPORT_SUCCEEDED, file.getAbsolutePath(), MessageDialog.MessageType.SUCCESS);
			successMessage.show(Application.instance.getWindow());
		}));
		fileSaveDialog.show(Application.instance);
	}

	/**
	 * On success all local records are dropped and refreshLogs reloads from scratch, since an
	 * empty list makes the next fetch start at 0.
	 */
	private void onClearFinished(final boolean clearedSuccessfull) {
		Application.instance.runOnUiThread(() -> {
			if (clearedSuccessfull) {
				this.observableRecords.removeAll(this.observableRecords);
				refreshLogs();
			} else {
				final MessageDialog errorMessageDialog = new MessageDialog(Messages.CLEAR_LOGS_FAILED_TITLE, Messages.CLEAR_LOGS_FAILED_MESSAGE, MessageDialog.MessageType.ERROR);
				errorMessageDialog.show(Application.instance.getWindow());
			}
			Application.instance.hideBusy();
		});
	}

	/**
	 * Called from a worker thread with the newest shown timestamp; null signals a failed load.
	 */
	protected abstract List<LogRecord> fetchRecords(long timestamp);

	/**
	 * Called from a worker thread; false makes the view show the clear-failed dialog.
	 */
	protected abstract boolean deleteRecordsBefore(long timestamp);

}
