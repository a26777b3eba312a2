/*
 * Runs one parameterized SELECT against a Database while holding that Database's monitor, and
 * collects every result row as a map from column label to string value. A caller builds the query,
 * calls execute, then reads getRows; execute returns this so the two calls chain.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SELECT with string parameters. After execute, getRows holds each row as a map from column
 * name to string value.
 */
public class SqlQuery {

	private final Database database;

	private final String sql;

	private final List<String> params;

	private final List<Map<String, String>> rows = new ArrayList<>();

	public SqlQuery(final Database database, final String sql, final List<String> params) {
		this.database = database;
		this.sql = sql;
		this.params = params;
	}

	public SqlQuery execute() throws SQLException {
		// Other code that synchronizes on the same Database object waits until the prepare and the
		// whole read are done.
		synchronized (this.database) {
			try (PreparedStatement statement = this.database.prepare(this.sql, this.params); ResultSet resultSet = statement.executeQuery()) {
				final ResultSetMetaData metaData = resultSet.getMetaData();
				while (resultSet.next()) {
					final Map<String, String> row = new HashMap<>();
					// JDBC columns are 1-based; keys are labels, so a SELECT alias becomes the
					// key, and two columns with the same label leave only the last one's value.
					for (int column = 1; column <= metaData.getColumnCount(); column++) {
						row.put(metaData.getColumnLabel(column), resultSet.getString(column));
					}
					// Rows accumulate across calls, so a second execute appends a second copy of
					// the result.
					this.rows.add(row);
				}
			}
		}
		return this;
	}

	public List<Map<String, String>> getRows() {
		return this.rows;
	}
}
