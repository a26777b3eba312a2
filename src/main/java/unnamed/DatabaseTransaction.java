/*
 * Keeps steps in the order they were added. When Database.execute calls run, they run one after
 * another. The name is returned by toString for rollback messages.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps that Database.execute runs in one transaction.
 */
public class DatabaseTransaction {

	/**
	 * One step of a transaction.
	 */
	public interface Step {
		void run() throws SQLException;
	}

	private final String name;

	private final List<Step> steps = new ArrayList<>();

	public DatabaseTransaction(final String name) {
		this.name = name;
	}

	public void add(final Step step) {
		this.steps.add(step);
	}

	/**
	 * The first step that throws stops the rest.
	 */
	void run() throws SQLException {
		for (final Step step : this.steps) {
			step.run();
		}
	}

	@Override
	public String toString() {
		return this.name;
	}
}
