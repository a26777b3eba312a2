/*
 * Checks CsvWriter.write against exact file contents: a CRLF after each line, quoting of any field
 * that holds a comma, quote, LF or CR, doubled inner quotes, and null written as an empty field;
 * and that a directory as the target gives false instead of an exception.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvWriterTest {

	@TempDir
	Path folder;

	@Test
	void fieldsWithACommaAQuoteOrALineBreakAreQuoted() throws Exception {
		final File file = this.folder.resolve("logs.csv").toFile();
		assertTrue(CsvWriter.write(file, new String[] { "Source", "Result" },
				new String[][] { { "plain", "a,b" }, { "say \"hi\"", "two\nlines" }, { null, "cr\r" } }));
		assertEquals("Source,Result\r\nplain,\"a,b\"\r\n\"say \"\"hi\"\"\",\"two\nlines\"\r\n,\"cr\r\"\r\n", java.nio.file.Files.readString(file.toPath()));
	}

	@Test
	void aFileThatCannotBeWrittenGivesFalse() {
		assertFalse(CsvWriter.write(this.folder.toFile(), new String[] { "Source" }, new String[0][0]));
	}
}
