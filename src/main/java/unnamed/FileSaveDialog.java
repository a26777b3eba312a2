package unnamed;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.beans.property.StringProperty;
import javafx.stage.FileChooser;

/**
 * Asks for the file to save to, then saves off the UI thread and reports success or failure on
 * the saving thread. Cancelling does nothing.
 */
public class FileSaveDialog {

	private final StringProperty title;

	private final String suggestedFileName;

	private final FileChooser.ExtensionFilter[] extensionFilters;

	private Predicate<File> saver;

	private Consumer<File> successHandler;

	private Consumer<File> failureHandler;

	public FileSaveDialog(final StringProperty title, final String suggestedFileName, final FileChooser.ExtensionFilter[] extensionFilters) {
		this.title = title;
		this.suggestedFileName = suggestedFileName;
		this.extensionFilters = extensionFilters;
	}

	/**
	 * The saver writes the picked file and tells whether it succeeded.
	 */
	public void onSave(final Predicate<File> saver) {
		this.saver = saver;
	}

	public void onSuccess(final Consumer<File> successHandler) {
		this.successHandler = successHandler;
	}

	public void onFailure(final Consumer<File> failureHandler) {
		this.failureHandler = failureHandler;
	}

	/**
	 * Call on the UI thread.
	 */
	public void show(final Application application) {
		final FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(this.title.get());
		fileChooser.setInitialFileName(this.suggestedFileName);
		fileChooser.getExtensionFilters().addAll(this.extensionFilters);
		final File file = application.showSaveDialog(fileChooser);
		if (file != null) {
			new Thread(() -> (this.saver.test(file) ? this.successHandler : this.failureHandler).accept(file), "Save File Thread").start();
		}
	}
}
