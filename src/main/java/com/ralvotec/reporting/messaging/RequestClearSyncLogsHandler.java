package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import unnamed.LoggingUncaughtHandler;
import unnamed.ServiceRegistry;

/**
 * Answers RequestClearSyncLogsMessage on its own thread, so handle returns without waiting for
 * deleteSyncLogsBefore.
 */
public class RequestClearSyncLogsHandler implements MessageHandler<RequestClearSyncLogsMessage> {

    @Override
    public void handle(final Conversation conversation, final RequestClearSyncLogsMessage message) {
        Thread thread = new Thread(() -> {
            conversation.send(new ClearSyncLogsResultMessage(message.getRequestId(), ServiceRegistry.instance.getLogService().deleteSyncLogsBefore(message.getTimestamp())));
        }, "RequestClearSyncLogsMessageHandler" + message.getRequestId());
        // If deleteSyncLogsBefore throws, a reply with the same id and false is still sent, so the
        // waiting receiver completes and reports failure.
        thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logs the failure before sending the fallback reply.
                super.uncaughtException(t, e);
                conversation.send(new ClearSyncLogsResultMessage(message.getRequestId(), false));
            }
        });
        thread.start();
    }
}
