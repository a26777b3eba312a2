package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import java.util.Arrays;

import unnamed.LoggingUncaughtHandler;
import unnamed.ServiceRegistry;

/**
 * Answers RequestSyncLogsMessage on its own thread, so handle returns without waiting for
 * fetchSyncLogs.
 */
public class RequestSyncLogsHandler implements MessageHandler<RequestSyncLogsMessage> {

    @Override
    public void handle(final Conversation conversation, final RequestSyncLogsMessage message) {
        Thread thread = new Thread(() -> {
            conversation.send(new SyncLogsMessage(message.getRequestId(), ServiceRegistry.instance.getLogService().fetchSyncLogs(message.getTimestamp())));
        }, "RequestSyncLogsMessageHandler" + message.getRequestId());
        // If fetchSyncLogs throws, the requester still gets a reply with the same id and an empty
        // fixed-size list, so its receiver's isDone() turns true.
        thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logs the failure before sending the fallback reply.
                super.uncaughtException(t, e);
                conversation.send(new SyncLogsMessage(message.getRequestId(), Arrays.asList()));
            }
        });
        thread.start();
    }
}
