package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes a CSV file: the header line, then one line a row.
 */
public final class CsvWriter {

	private static final Logger LOGGER = LogManager.getLogger(CsvWriter.class);

	private CsvWriter() {
	}

	/**
	 * A field that holds a comma, a quote or a line break is quoted, with its quotes doubled.
	 * Returns false when the file could not be written.
	 */
	public static boolean write(final File file, final String[] headers, final String[][] rows) {
		try (Writer writer = java.nio.file.Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			writeLine(writer, headers);
			for (final String[] row : rows) {
				writeLine(writer, row);
			}
			return true;
		} catch (final IOException ex) {
			LOGGER.error("Could not write " + file, ex);
			return false;
		}
	}

	private static void writeLine(final Writer writer, final String[] fields) throws IOException {
		final StringJoiner line = new StringJoiner(",", "", "\r\n");
		for (final String field : fields) {
			line.add(quote(field == null ? "" : field));
		}
		writer.write(line.toString());
	}

	private static String quote(final String field) {
		if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
			return '"' + field.replace("\"", "\"\"") + '"';
		}
		return field;
	}
}
