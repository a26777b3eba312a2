package unnamed;

import com.ralvotec.behavior.messaging.MessageHandlerRegistry;
import com.ralvotec.behavior.messaging.MessageLink;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The desktop UI: a window with a Backup logs tab and a Sync logs tab, whose views load, search,
 * clear and export the logs through the link to the reporting service.
 */
public class Application extends javafx.application.Application {

	public static Application instance;

	private final LogsService logsService = new MessagingLogsClient();

	private MessageLink messageSender;

	private Stage window;

	private ProgressIndicator busyIndicator;

	private int busyCount;

	/**
	 * Builds a logs view on the controls of its tab.
	 */
	private interface ViewFactory {
		LogsViewContract create(SearchBox searchBox, LogsTable logsTable, Button exportToCsvButton, Button refreshLogsButton, Button clearLogsButton);
	}

	public static void main(final String[] args) {
		launch(args);
	}

	/**
	 * Connects to the reporting service on the loopback address, before the window is built.
	 */
	@Override
	public void init() throws IOException {
		instance = this;
		this.messageSender = new MessageLink(new Socket(InetAddress.getLoopbackAddress(), ReportingLogConstants.SERVICE_PORT), new MessageHandlerRegistry());
	}

	@Override
	public void start(final Stage stage) {
		this.window = stage;
		this.busyIndicator = new ProgressIndicator();
		this.busyIndicator.setVisible(false);
		final TabPane tabPane = new TabPane(logsTab(Messages.BACKUP_LOGS_TAB, BackupLogsView::new), logsTab(Messages.SYNC_LOGS_TAB, SyncLogsView::new));
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		stage.setTitle(Messages.APPLICATION_TITLE.property().get());
		stage.setScene(new Scene(new StackPane(tabPane, this.busyIndicator), 960, 600));
		stage.show();
	}

	private static Tab logsTab(final Messages title, final ViewFactory viewFactory) {
		final SearchBox searchBox = new SearchBox();
		final LogsTable logsTable = new LogsTable();
		final Button refreshButton = new Button(Messages.REFRESH_LOGS.property().get());
		final Button clearButton = new Button(Messages.CLEAR_LOGS.property().get());
		final Button exportButton = new Button(Messages.EXPORT_TO_CSV.property().get());
		final LogsViewContract view = viewFactory.create(searchBox, logsTable, exportButton, refreshButton, clearButton);
		HBox.setHgrow(searchBox, Priority.ALWAYS);
		VBox.setVgrow(logsTable, Priority.ALWAYS);
		final VBox content = new VBox(8, new HBox(8, searchBox, refreshButton, clearButton, exportButton), logsTable);
		content.setPadding(new Insets(8));
		final Tab tab = new Tab(title.property().get(), content);
		tab.setOnSelectionChanged(event -> {
			if (tab.isSelected()) {
				view.resetView();
			}
		});
		return tab;
	}

	public LogsService getLogsService() {
		return this.logsService;
	}

	public MessageLink getMessageSender() {
		return this.messageSender;
	}

	public Window getWindow() {
		return this.window;
	}

	public void runOnUiThread(final Runnable runnable) {
		Platform.runLater(runnable);
	}

	/**
	 * Shows the busy indicator until each showBusy has had its hideBusy. Any thread may call it.
	 */
	public void showBusy() {
		runOnUiThread(() -> this.busyIndicator.setVisible(++this.busyCount > 0));
	}

	public void hideBusy() {
		runOnUiThread(() -> this.busyIndicator.setVisible(--this.busyCount > 0));
	}

	/**
	 * Asks for the file to save to over the main window; null when the user cancels.
	 */
	public File showSaveDialog(final FileChooser fileChooser) {
		return fileChooser.showSaveDialog(this.window);
	}
}
