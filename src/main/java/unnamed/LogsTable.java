/*
 * Builds four text columns, each computing its text from the record when a cell asks. Date and
 * time come from the timestamp in the system's default zone. The result text joins the code's
 * title with its description. setRecords wraps the list in a SortedList tied to the table's
 * comparator, so the order changes without reordering the caller's list.
 */
package unnamed;

import com.ralvotec.model.LogRecord;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * The table of a logs view. Its cells show the texts that the search matches, and it sorts newest
 * first until the user picks another order.
 */
public class LogsTable extends TableView<LogRecord> {

	public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

	public LogsTable() {
		// For example, timestamp 0 in a UTC zone shows as 1970-01-01 and 00:00:00.
		final TableColumn<LogRecord, String> dateColumn = column(Messages.DATE_COLUMN_HEADER, record -> DATE_FORMAT.format(dateTime(record)));
		final TableColumn<LogRecord, String> timeColumn = column(Messages.TIME_COLUMN_HEADER, record -> TIME_FORMAT.format(dateTime(record)));
		final TableColumn<LogRecord, String> sourceColumn = column(Messages.SOURCE_COLUMN_HEADER,
				record -> joined(record.getSourceInfo().getSource(), record.getSourceInfo().getSourceTip()));
		// Code 0 gives "Success - The operation completed."; an unlisted code such as 7 gives the
		// OTHER entries' failure title and description.
		final TableColumn<LogRecord, String> resultColumn = column(Messages.RESULT_COLUMN_HEADER,
				record -> joined(ResultCodeTitles.forCode(record.getResultCode()).textProperty().get(),
						ResultCodeDescriptions.forCode(record.getResultCode()).textProperty().get()));
		getColumns().add(dateColumn);
		getColumns().add(timeColumn);
		getColumns().add(sourceColumn);
		getColumns().add(resultColumn);
		dateColumn.setMaxWidth(110);
		timeColumn.setMaxWidth(90);
		// The date sorts first and the time breaks ties, both descending. Together that is newest
		// first, because yyyy-MM-dd and HH:mm:ss strings sort in time order.
		dateColumn.setSortType(TableColumn.SortType.DESCENDING);
		timeColumn.setSortType(TableColumn.SortType.DESCENDING);
		getSortOrder().add(dateColumn);
		getSortOrder().add(timeColumn);
		setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
	}

	/**
	 * Shows the given list, following its changes, in the table's sort order.
	 */
	public void setRecords(final ObservableList<LogRecord> records) {
		final SortedList<LogRecord> sortedRecords = new SortedList<>(records);
		// Binding to the table's comparator makes the shown list follow whatever sort order the
		// user picks in the headers.
		sortedRecords.comparatorProperty().bind(comparatorProperty());
		setItems(sortedRecords);
	}

	private static TableColumn<LogRecord, String> column(final Messages header, final Function<LogRecord, String> text) {
		final TableColumn<LogRecord, String> column = new TableColumn<>(header.property().get());
		// The wrapper holds the text computed at that moment, so a record changed later shows its
		// new text only when the cell is refreshed.
		column.setCellValueFactory(cell -> new ReadOnlyStringWrapper(text.apply(cell.getValue())));
		return column;
	}

	private static LocalDateTime dateTime(final LogRecord record) {
		// With the system default zone, the same record can show a different date and time on
		// machines in other zones.
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(record.getTimestamp()), ZoneId.systemDefault());
	}

	private static String joined(final String text, final String detail) {
		// ("a.txt", "") gives "a.txt", and ("a.txt", "v2") gives "a.txt - v2".
		return detail == null || detail.isEmpty() ? text : text + " - " + detail;
	}
}
