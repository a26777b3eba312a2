package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;

/**
 * Points the data folder and the service port of this test JVM at a temporary folder and a free
 * port, then starts the reporting service with its own start code.
 */
final class TestService {

	private TestService() {
	}

	static ServerSocket start(final Path dataFolder) throws IOException {
		System.setProperty("reporting.data.dir", dataFolder.toString());
		try (ServerSocket probe = new ServerSocket(0)) {
			System.setProperty("reporting.port", String.valueOf(probe.getLocalPort()));
		}
		return ReportingService.start();
	}
}
