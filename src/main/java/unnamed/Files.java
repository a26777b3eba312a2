package unnamed;

import java.io.File;

/**
 * Where the programs keep their files. The system property reporting.data.dir names the data
 * folder; the database template is read from the project folder that the programs start in.
 */
public interface Files {

	interface Locations {

		interface Data {

			File FOLDER = new File(System.getProperty("reporting.data.dir", System.getProperty("user.home") + File.separator + ".reporting"));

			interface Reporting {

				File DATABASE_FILE = new File(FOLDER, "reporting.db");

				File DATABASE_TEMPLATE_FILE = new File("src/main/sql/reporting-template.sql");
			}
		}
	}
}
