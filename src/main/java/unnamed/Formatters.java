package unnamed;

import java.util.Locale;

/**
 * Formats of values as people read them.
 */
public final class Formatters {

	private Formatters() {
	}

	/**
	 * Formats of sizes.
	 */
	public static final class Size {

		private Size() {
		}

		/**
		 * A size in bytes as B, KB, MB or GB, with one decimal above bytes.
		 */
		public static final class SizeFormatter {

			private static final String[] UNITS = { "B", "KB", "MB", "GB" };

			private SizeFormatter() {
			}

			public static String format(final long bytes) {
				if (bytes < 1024) {
					return bytes + " B";
				}
				double value = bytes;
				int unit = 0;
				while (value >= 1024 && unit < UNITS.length - 1) {
					value /= 1024;
					unit++;
				}
				return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
			}
		}
	}
}
