package unnamed;

import java.util.Locale;

/**
 * The rule of the logs search.
 */
public final class SearchFilter {

	private SearchFilter() {
	}

	/**
	 * An empty needle matches every record; otherwise a record matches when any of its texts
	 * holds the needle, ignoring case.
	 */
	public static boolean matches(final String needle, final String[] texts) {
		if (needle.isEmpty()) {
			return true;
		}
		final String lowerCaseNeedle = needle.toLowerCase(Locale.ROOT);
		for (final String text : texts) {
			if (text != null && text.toLowerCase(Locale.ROOT).contains(lowerCaseNeedle)) {
				return true;
			}
		}
		return false;
	}
}
