package unnamed;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import unnamed.ReportingLogConstants.ResultCodes;

/**
 * The descriptions of the result codes. Only code 0, success, has a known meaning; the others
 * name the code.
 */
public enum ResultCodeDescriptions {
	SUCCESS(ResultCodes.SUCCESS, "The operation completed."),
	CODE_1(ResultCodes.CODE_1, "The operation failed with result code 1."),
	CODE_2(ResultCodes.CODE_2, "The operation failed with result code 2."),
	CODE_3(ResultCodes.CODE_3, "The operation failed with result code 3."),
	CODE_4(ResultCodes.CODE_4, "The operation failed with result code 4."),
	/** Any stored code that has no entry of its own. */
	OTHER(-1, "The operation failed with an unknown result code.");

	private final int code;

	private final StringProperty text;

	private ResultCodeDescriptions(final int code, final String text) {
		this.code = code;
		this.text = new SimpleStringProperty(text);
	}

	public StringProperty textProperty() {
		return this.text;
	}

	public static ResultCodeDescriptions forCode(final long code) {
		for (final ResultCodeDescriptions description : values()) {
			if (description.code == code) {
				return description;
			}
		}
		return OTHER;
	}
}
