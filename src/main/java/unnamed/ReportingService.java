package unnamed;

import com.ralvotec.behavior.messaging.MessageLink;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The reporting service: it owns the reporting database and answers the log requests of the UIs
 * that connect on the loopback address, until it is stopped.
 */
public final class ReportingService {

	private static final Logger LOGGER = LogManager.getLogger(ReportingService.class);

	private ReportingService() {
	}

	public static void main(final String[] args) throws IOException {
		start();
	}

	/**
	 * Opens the database, registers the request handlers and accepts connections on a thread of
	 * its own, which runs until the returned socket is closed.
	 */
	public static ServerSocket start() throws IOException {
		ServiceRegistry.instance = new ServiceRegistry();
		ReportingDatabaseLogs.INSTANCE.getDatabase();
		ServiceRegistry.instance.logService = new ReportingLogsFacade();
		final ServerSocket serverSocket = new ServerSocket(ReportingLogConstants.SERVICE_PORT, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					new MessageLink(serverSocket.accept(), ServiceRegistry.instance.getMessageHandler());
				}
			} catch (final IOException ex) {
				LOGGER.info("Stopped accepting connections: {}", ex.getMessage());
			}
		}, "Reporting Service Acceptor").start();
		LOGGER.info("Reporting service listening on {}", serverSocket.getLocalSocketAddress());
		return serverSocket;
	}
}
