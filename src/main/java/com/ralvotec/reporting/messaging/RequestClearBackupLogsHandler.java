package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import unnamed.LoggingUncaughtHandler;
import unnamed.ServiceRegistry;

/**
 * Answers RequestClearBackupLogsMessage on its own thread, so handle returns without waiting for
 * deleteBackupLogsBefore.
 */
public class RequestClearBackupLogsHandler implements MessageHandler<RequestClearBackupLogsMessage> {

    @Override
    public void handle(final Conversation conversation, final RequestClearBackupLogsMessage message) {
        Thread thread = new Thread(() -> {
            conversation.send(new ClearBackupLogsResultMessage(message.getRequestId(), ServiceRegistry.instance.getLogService().deleteBackupLogsBefore(message.getTimestamp())));
        }, "RequestClearBackupLogsMessageHandler" + message.getRequestId());
        // If deleteBackupLogsBefore throws, a reply with the same id and false is still sent, so
        // the waiting receiver completes and reports failure.
        thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logs the failure before sending the fallback reply.
                super.uncaughtException(t, e);
                conversation.send(new ClearBackupLogsResultMessage(message.getRequestId(), false));
            }
        });
        thread.start();
    }
}
