/*
 * Starts the reporting service and the JavaFX application once for the whole class, then drives
 * the backup tab (index 0) and the sync tab (index 1) only by firing buttons, selecting tabs and
 * setting search text. It checks table contents, the stored logs, exported CSV lines and dialogs.
 * Every read or change of the UI goes through onFx on the FX thread, and every wait for background
 * work goes through waitFor, usually with idle, which takes a hidden progress indicator to mean no
 * load is running. All tests share one service and one window, so emptyTheStoreAndTheViews resets
 * both before each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.model.LogRecord;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop UI as its start builds it, driven through its controls, against the reporting
 * service on a temporary database. It needs a display: run it under Xvfb.
 */
class LogsViewTest {

	/**
	 * The application as the README starts it, with a file chooser that answers exportFile.
	 */
	public static class TestApplication extends Application {

		/**
		 * Set by export before it clicks Export and read on the FX thread inside showSaveDialog,
		 * hence volatile.
		 */
		static volatile File exportFile;

		/**
		 * Written on the FX thread so that a test can check the default file name each tab
		 * proposes.
		 */
		static volatile String suggestedFileName;

		@Override
		public File showSaveDialog(final FileChooser fileChooser) {
			suggestedFileName = fileChooser.getInitialFileName();
			return exportFile;
		}
	}

	@TempDir
	static Path dataFolder;

	private static ServerSocket service;

	@BeforeAll
	static void startTheServiceAndTheUi() throws Exception {
		service = TestService.start(dataFolder);
		// launch does not return until the application exits, so it runs on its own daemon thread,
		// which does not keep the JVM alive once the tests end.
		final Thread ui = new Thread(() -> javafx.application.Application.launch(TestApplication.class), "UI Launcher");
		ui.setDaemon(true);
		ui.start();
		// waitFor touches the scene graph, so it cannot start until the application has set
		// instance and its window.
		while (Application.instance == null || Application.instance.getWindow() == null) {
			Thread.sleep(50);
		}
		waitFor(() -> Application.instance.getWindow().isShowing() && idle());
	}

	@AfterAll
	static void stopTheService() throws Exception {
		service.close();
	}

	@BeforeEach
	void emptyTheStoreAndTheViews() throws Exception {
		// Long.MAX_VALUE as the cutoff removes every stored row of both kinds.
		ReportingDatabaseLogs.INSTANCE.deleteBackupLogsBefore(Long.MAX_VALUE);
		ReportingDatabaseLogs.INSTANCE.deleteSyncLogsBefore(Long.MAX_VALUE);
		// The search is cleared first because a needle left by the previous test would hide rows;
		// the wait below then checks that both tables end up empty.
		onFx(() -> {
			tabPane().getSelectionModel().select(0);
			searchBox(tab(0)).clear();
			button(tab(0), Messages.CLEAR_LOGS).fire();
			button(tab(1), Messages.CLEAR_LOGS).fire();
			return null;
		});
		waitFor(() -> idle() && table(tab(0)).getItems().isEmpty() && table(tab(1)).getItems().isEmpty());
	}

	/**
	 * Blocks the test thread for the result; an exception thrown by the callable comes out as
	 * ExecutionException, and an FX thread that does not answer within 20 seconds fails the test
	 * with TimeoutException.
	 */
	private static <T> T onFx(final Callable<T> callable) throws Exception {
		final FutureTask<T> task = new FutureTask<>(callable);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Waits until the condition holds on the UI thread twice in a row, so that work it posted in
	 * between has run too.
	 */
	private static void waitFor(final Callable<Boolean> condition) throws Exception {
		// Each poll sleeps 20 ms first, and any false result resets the count of holds to zero;
		// after 30 seconds the assertion fails the test.
		final long deadline = System.currentTimeMillis() + 30000;
		int holds = 0;
		while (holds < 2) {
			assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for the UI");
			Thread.sleep(20);
			holds = onFx(condition) ? holds + 1 : 0;
		}
	}

	private static TabPane tabPane() {
		// The CSS class lookup returns the first tab pane found under the root.
		return (TabPane) Application.instance.getWindow().getScene().getRoot().lookup(".tab-pane");
	}

	private static Node tab(final int index) {
		return tabPane().getTabs().get(index).getContent();
	}

	private static LogsTable table(final Node tab) {
		return (LogsTable) tab.lookup(".table-view");
	}

	private static SearchBox searchBox(final Node tab) {
		// The first text field in the tab is taken as its SearchBox; the cast fails if some other
		// text field comes first.
		return (SearchBox) tab.lookup(".text-field");
	}

	private static void search(final String needle) throws Exception {
		onFx(() -> {
			searchBox(tab(0)).setText(needle);
			return null;
		});
	}

	private static Button button(final Node tab, final Messages text) {
		// Buttons are matched by their current text from Messages, so a label must be unique
		// within the tab; get throws NoSuchElementException when none matches.
		return (Button) tab.lookupAll(".button").stream().filter(node -> ((Button) node).getText().equals(text.property().get())).findFirst().get();
	}

	private static boolean idle() {
		return !Application.instance.getWindow().getScene().getRoot().lookup(".progress-indicator").isVisible();
	}

	private static void click(final int tab, final Messages button) throws Exception {
		onFx(() -> {
			button(tab(tab), button).fire();
			return null;
		});
	}

	private static List<Long> shownTimestamps(final int tab) throws Exception {
		// Sorted ascending, so the assertions do not depend on the order in which the table shows
		// rows.
		return onFx(() -> table(tab(tab)).getItems().stream().map(LogRecord::getTimestamp).sorted().collect(Collectors.toList()));
	}

	private static List<Long> shownAfterRefresh(final int tab) throws Exception {
		// The refresh runs in the background, so the timestamps are read only after idle holds.
		click(tab, Messages.REFRESH_LOGS);
		waitFor(LogsViewTest::idle);
		return shownTimestamps(tab);
	}

	private static void closeWindow(final Messages title) throws Exception {
		// Every open window is cast to Stage to read its title; the first window with the wanted
		// title is then hidden.
		waitFor(() -> Window.getWindows().stream().anyMatch(window -> title.property().get().equals(((Stage) window).getTitle())));
		onFx(() -> {
			Window.getWindows().stream().filter(window -> title.property().get().equals(((Stage) window).getTitle())).findFirst().get().hide();
			return null;
		});
	}

	private static LogRecord backupLog(final long timestamp) {
		// Only the path varies with the timestamp, which lets a search tell these records apart.
		return new LogRecord(timestamp, -1, "/home/user/file" + timestamp, "Documents", 100, 0);
	}

	private static List<String> export(final int tab, final String fileName) throws Exception {
		// The next save dialog answers with this file.
		TestApplication.exportFile = dataFolder.resolve(fileName).toFile();
		click(tab, Messages.EXPORT_TO_CSV);
		// The export counts as finished once the success dialog appears; it is closed before the
		// file is read.
		closeWindow(Messages.EXPORT_SUCCEEDED);
		return java.nio.file.Files.readAllLines(TestApplication.exportFile.toPath());
	}

	@Test
	void aRefreshLoadsTheStoredLogsAndASecondOneOnlyNewerOnes() throws Exception {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(1000));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(2000));
		// A refresh that loaded the old rows again would show 1000 and 2000 twice, so this exact
		// list shows the second refresh added only the newer row.
		assertEquals(List.of(1000L, 2000L), shownAfterRefresh(0));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(3000));
		assertEquals(List.of(1000L, 2000L, 3000L), shownAfterRefresh(0));
	}

	@Test
	void theViewKeepsThe500NewestLogs() throws Exception {
		for (long timestamp = 1; timestamp <= 500; timestamp++) {
			ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(timestamp));
		}
		assertEquals(500, shownAfterRefresh(0).size());
		for (long timestamp = 501; timestamp <= 510; timestamp++) {
			ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(timestamp));
		}
		final List<Long> shown = shownAfterRefresh(0);
		assertEquals(500, shown.size());
		// With 510 records stored, 500 are shown and the oldest is 11: timestamps 11 through 510
		// are 500 values, so 1 through 10 were dropped.
		assertEquals(11L, shown.get(0));
	}

	@Test
	void aNeedleNarrowsTheTableAndClearingItShowsAllAgain() throws Exception {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(new LogRecord(1000, -1, "/home/user/Report.odt", null, 100, 0));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(new LogRecord(2000, -1, "/srv/cat.jpg", "Holiday", 100, 2));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(new LogRecord(3000, -1, "/tmp/x", null, 100, 9));
		assertEquals(3, shownAfterRefresh(0).size());
		// Each needle matches exactly one record: the path in other case, the root name in upper
		// case, and a text the test expects result code 9 to show as.
		for (final Object[] search : new Object[][] { { "report", 1000L }, { "HOLIDAY", 2000L }, { "unknown result code", 3000L } }) {
			search((String) search[0]);
			assertEquals(List.of(search[1]), shownTimestamps(0));
		}
		search("");
		assertEquals(List.of(1000L, 2000L, 3000L), shownTimestamps(0));
	}

	@Test
	void clearDeletesTheStoredLogsUpToTheNewestShownAndReloads() throws Exception {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(1000));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(2000));
		assertEquals(List.of(1000L, 2000L), shownAfterRefresh(0));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(3000));
		click(0, Messages.CLEAR_LOGS);
		waitFor(LogsViewTest::idle);
		// Clear removes stored rows up to the newest shown row (2000), so 3000, which was recorded
		// after the last refresh, stays in the store and is all the reload shows.
		assertEquals(List.of(3000L), shownTimestamps(0));
		assertEquals(1, ReportingDatabaseLogs.INSTANCE.fetchBackupLogs(0).size());
	}

	@Test
	void theSearchAnswersWhileARefreshWaitsForTheService() throws Exception {
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(backupLog(1000));
		// Holding the database's monitor stalls the refresh; the wait makes sure the thread named
		// Refresh Logs Thread is in TIMED_WAITING before the search runs, so the search must
		// answer while the refresh is held up.
		synchronized (ReportingDatabaseLogs.INSTANCE.getDatabase()) {
			click(0, Messages.REFRESH_LOGS);
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(thread -> thread.getName().equals("Refresh Logs Thread") && thread.getState() == Thread.State.TIMED_WAITING));
			search("file");
		}
		// Leaving the synchronized block releases the monitor so the refresh can finish; 1000
		// stays shown because its path contains file.
		waitFor(LogsViewTest::idle);
		assertEquals(List.of(1000L), shownTimestamps(0));
	}

	@Test
	void aFailedFetchShowsTheErrorDialog() throws Exception {
		// Renaming the table makes the next query fail; the finally block renames it back so the
		// later tests, which share the database, still find it.
		ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record RENAME TO backup_log_record_away");
		try {
			click(0, Messages.REFRESH_LOGS);
			closeWindow(Messages.LOAD_LOGS_FAILED_TITLE);
		} finally {
			ReportingDatabaseLogs.INSTANCE.getDatabase().executeSql("ALTER TABLE backup_log_record_away RENAME TO backup_log_record");
		}
	}

	@Test
	void theExportWritesEveryLoadedLogNewestFirst() throws Exception {
		// Built from a local date-time in the system zone, so the Date column matches whatever
		// zone runs the test.
		final long morning = LocalDateTime.of(2026, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(new LogRecord(morning, -1, "/docs/a,b.txt", "Documents", 1536, 0));
		ReportingDatabaseLogs.INSTANCE.recordBackupLog(new LogRecord(morning + 1000, 99, "/docs/c.txt", null, 10, 3));
		assertEquals(2, shownAfterRefresh(0).size());
		search("c.txt");
		// Both loaded records are exported even though the search narrows the table to one, newest
		// first: 1536 bytes reads 1.5 KB, operation 99 Other operation, result 3 Failure, and the
		// path with a comma is quoted.
		assertEquals(List.of("Date,Source,Operation,Size,Result", "2026-01-02,/docs/c.txt,Other operation,10 B,Failure",
				"2026-01-02,\"/docs/a,b.txt\",Backup,1.5 KB,Success"), export(0, "backup.csv"));
		assertEquals("FH_Backup_Logs.csv", TestApplication.suggestedFileName);
	}

	@Test
	void theSyncTabLoadsExportsAndClearsTheSyncLogs() throws Exception {
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(new LogRecord(1000, 1, "/sync/a.jpg", "Photos", 2048, 0));
		ReportingDatabaseLogs.INSTANCE.recordSyncLog(new LogRecord(2000, 4, "/sync/b.jpg", "Photos", 5 * 1024 * 1024, 1));
		onFx(() -> {
			tabPane().getSelectionModel().select(1);
			return null;
		});
		// No refresh is clicked here: the test expects selecting the sync tab to load its two
		// records.
		waitFor(() -> idle() && table(tab(1)).getItems().size() == 2);
		final List<String> lines = export(1, "sync.csv");
		// Each line is cut at its first comma to drop the Date column; 5 * 1024 * 1024 bytes reads
		// 5.0 MB, and operations 4 and 1 read as the two sync operation texts.
		assertEquals(List.of("/sync/b.jpg,Sync: signal deleted,5.0 MB,Failure", "/sync/a.jpg,Sync upload,2.0 KB,Success"),
				lines.subList(1, 3).stream().map(line -> line.substring(line.indexOf(',') + 1)).collect(Collectors.toList()));
		assertEquals("FH_Sync_Logs.csv", TestApplication.suggestedFileName);
		click(1, Messages.CLEAR_LOGS);
		waitFor(LogsViewTest::idle);
		assertEquals(List.of(), shownTimestamps(1));
		assertEquals(List.of(), ReportingDatabaseLogs.INSTANCE.fetchSyncLogs(0));
	}
}
