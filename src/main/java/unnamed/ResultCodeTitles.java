package unnamed;

import javafx.beans.property.StringProperty;

import unnamed.ReportingLogConstants.ResultCodes;

/**
 * The titles of the result codes: code 0 is a success, every other code a failure.
 */
public enum ResultCodeTitles {
	SUCCESS(ResultCodes.SUCCESS, Messages.RESULT_SUCCESS),
	CODE_1(ResultCodes.CODE_1, Messages.RESULT_FAILURE),
	CODE_2(ResultCodes.CODE_2, Messages.RESULT_FAILURE),
	CODE_3(ResultCodes.CODE_3, Messages.RESULT_FAILURE),
	CODE_4(ResultCodes.CODE_4, Messages.RESULT_FAILURE),
	/** Any stored code that has no entry of its own. */
	OTHER(-1, Messages.RESULT_FAILURE);

	private final int code;

	private final Messages text;

	private ResultCodeTitles(final int code, final Messages text) {
		this.code = code;
		this.text = text;
	}

	public StringProperty textProperty() {
		return this.text.property();
	}

	public static ResultCodeTitles forCode(final long code) {
		for (final ResultCodeTitles title : values()) {
			if (title.code == code) {
				return title;
			}
		}
		return OTHER;
	}
}
