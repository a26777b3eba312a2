package unnamed;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * One SQLite database file on one connection. Its calls are synchronized on it, so threads take
 * turns and a transaction is not mixed with other calls.
 */
public class Database {

	private final String name;

	private final Connection connection;

	/**
	 * Opens an existing database file.
	 */
	public Database(final String name, final File file) {
		this.name = name;
		try {
			this.connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		} catch (final SQLException ex) {
			throw new IllegalStateException("Could not open database " + name + " at " + file, ex);
		}
	}

	/**
	 * Creates the database file by running the SQL of the template file in it.
	 */
	public Database(final String name, final File file, final File templateFile) throws SQLException {
		this.name = name;
		final String template;
		try {
			template = java.nio.file.Files.readString(templateFile.toPath());
		} catch (final IOException ex) {
			throw new SQLException("Could not read the template " + templateFile + " of database " + name, ex);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		this.connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		executeSql(template);
	}

	public synchronized void execute(final String sql, final List<String> params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params)) {
			statement.executeUpdate();
		}
	}

	public synchronized void executeSql(final String sql) throws SQLException {
		try (Statement statement = this.connection.createStatement()) {
			statement.executeUpdate(sql);
		}
	}

	/**
	 * Runs all the steps of the transaction, and commits them together or rolls them all back.
	 */
	public synchronized void execute(final DatabaseTransaction transaction) throws SQLException {
		this.connection.setAutoCommit(false);
		try {
			transaction.run();
			this.connection.commit();
		} catch (final SQLException | RuntimeException ex) {
			this.connection.rollback();
			throw new SQLException("Transaction " + transaction + " on database " + this.name + " rolled back", ex);
		} finally {
			this.connection.setAutoCommit(true);
		}
	}

	/**
	 * Call only while holding this database's lock.
	 */
	PreparedStatement prepare(final String sql, final List<String> params) throws SQLException {
		final PreparedStatement statement = this.connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			statement.setString(i + 1, params.get(i));
		}
		return statement;
	}
}
