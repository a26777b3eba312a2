package unnamed;

/**
 * Marks an interface whose constants are the SQL statements of one database.
 */
public interface SqlStatements {
}
