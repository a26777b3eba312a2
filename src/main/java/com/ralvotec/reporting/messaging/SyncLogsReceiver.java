/*
 * Collects the first SyncLogsMessage matching its requestId and then unregisters from the
 * conversation. Callers poll isDone() until it is true, then read the records.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;
import com.ralvotec.model.LogRecord;

import java.util.List;

public class SyncLogsReceiver implements MessageHandler<SyncLogsMessage> {

    private final long requestId;
    private volatile boolean completed;
    private SyncLogsMessage response;

    public SyncLogsReceiver(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, SyncLogsMessage message) {
        // The completed check makes a duplicate matching reply a no-op.
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            this.response = message;
            // Because completed is volatile and written after response, a reader that sees true
            // also sees response.
            this.completed = true;
        }
    }

    public boolean isDone() {
        return completed;
    }

    public List<LogRecord> getLogRecords() {
        // Call only once isDone() is true, because response is null before that.
        return response.getLogRecords();
    }
}
