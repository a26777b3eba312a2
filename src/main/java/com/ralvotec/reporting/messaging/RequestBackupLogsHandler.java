package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import java.util.Arrays;

import unnamed.LoggingUncaughtHandler;
import unnamed.ServiceRegistry;

/**
 * Answers RequestBackupLogsMessage on its own thread, so handle returns without waiting for
 * fetchBackupLogs.
 */
public class RequestBackupLogsHandler implements MessageHandler<RequestBackupLogsMessage> {

    @Override
    public void handle(final Conversation conversation, final RequestBackupLogsMessage message) {
        Thread thread = new Thread(() -> {
            conversation.send(new BackupLogsMessage(message.getRequestId(), ServiceRegistry.instance.getLogService().fetchBackupLogs(message.getTimestamp())));
        }, "RequestBackupLogsMessageHandler" + message.getRequestId());
        // If fetchBackupLogs throws, the requester still gets a reply with the same id and an empty
        // list, so its receiver's isDone() turns true.
        thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logs the failure before sending the fallback reply.
                super.uncaughtException(t, e);
                conversation.send(new BackupLogsMessage(message.getRequestId(), Arrays.asList()));
            }
        });
        thread.start();
    }
}
