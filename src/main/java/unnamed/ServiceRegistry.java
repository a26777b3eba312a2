package unnamed;

import com.ralvotec.behavior.messaging.MessageHandlerRegistry;

/**
 * The reporting service's shared parts: the handlers that answer every connection, and the
 * LogsService that they answer from.
 */
public class ServiceRegistry {

	public static ServiceRegistry instance;

	private final MessageHandlerRegistry messageHandler = new MessageHandlerRegistry();

	LogsService logService;

	public MessageHandlerRegistry getMessageHandler() {
		return this.messageHandler;
	}

	public LogsService getLogService() {
		return this.logService;
	}
}
