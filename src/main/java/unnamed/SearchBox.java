package unnamed;

import java.util.function.Consumer;

import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;

/**
 * The text field of a logs search.
 */
public class SearchBox extends TextField {

	public SearchBox() {
		setPromptText(Messages.SEARCH_PROMPT.property().get());
	}

	/**
	 * Hands the listener the text property on each change of the text.
	 */
	public void addListener(final Consumer<StringProperty> listener) {
		textProperty().addListener(observable -> listener.accept(textProperty()));
	}
}
