package unnamed;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * A dialog that tells the user of an error or a success. Build and show it on the UI thread.
 */
public class MessageDialog {

	/**
	 * The kinds of message.
	 */
	public enum MessageType {
		ERROR(Alert.AlertType.ERROR),
		SUCCESS(Alert.AlertType.INFORMATION);

		private final Alert.AlertType alertType;

		private MessageType(final Alert.AlertType alertType) {
			this.alertType = alertType;
		}
	}

	private final Alert alert;

	public MessageDialog(final Messages title, final Messages message, final MessageType type) {
		this(title, message.property().get(), type);
	}

	public MessageDialog(final Messages title, final String message, final MessageType type) {
		this.alert = new Alert(type.alertType, message, ButtonType.OK);
		this.alert.setTitle(title.property().get());
		this.alert.setHeaderText(title.property().get());
	}

	/**
	 * Shows the dialog over the owner and returns without waiting for it to be closed.
	 */
	public void show(final Window owner) {
		this.alert.initOwner(owner);
		this.alert.show();
	}
}
