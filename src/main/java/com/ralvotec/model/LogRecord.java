/*
 * Holds one log entry as a mutable bean, with the source and its hint kept in a nested SourceInfo
 * object. Either constructor builds a record, and the setters fill one in or change it.
 * Comparators supplies the newest-first order over timestamps.
 */
package com.ralvotec.model;

import java.util.Comparator;

/**
 * One backup or sync log entry. It travels inside the log reply messages, so JAXB rebuilds it with
 * the no-argument constructor and setters.
 */
public class LogRecord {

    private long timestamp;
    private long operationCode;
    /**
     * Created up front so that the full constructor can set into it right away and a record made
     * empty already has one.
     */
    private SourceInfo sourceInfo = new SourceInfo();
    private long size;
    private long resultCode;

    public LogRecord() {
    }

    /**
     * Values are stored as given, with no checks. A result code of 0 is the one that
     * ResultCodeTitles shows as a success.
     */
    public LogRecord(long timestamp, long operationCode, String source, String sourceTip, long size, long resultCode) {
        this.timestamp = timestamp;
        this.operationCode = operationCode;
        this.sourceInfo.setSource(source);
        this.sourceInfo.setSourceTip(sourceTip);
        this.size = size;
        this.resultCode = resultCode;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOperationCode() {
        return this.operationCode;
    }

    public void setOperationCode(long operationCode) {
        this.operationCode = operationCode;
    }

    public SourceInfo getSourceInfo() {
        return this.sourceInfo;
    }

    /**
     * Replaces the whole object, so the record shares it with the caller from then on.
     */
    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // Source and sourceTip are read through sourceInfo, so they reflect whatever object it
        // holds now.
        return "LogRecord[timestamp=" + this.timestamp + ", operationCode=" + this.operationCode + ", source=" + this.sourceInfo.getSource()
                + ", sourceTip=" + this.sourceInfo.getSourceTip() + ", size=" + this.size + ", resultCode=" + this.resultCode + "]";
    }

    /**
     * The file or folder that a log entry is about, and a hint that tells it apart.
     */
    public static class SourceInfo {

        private String source;
        private String sourceTip;

        public String getSource() {
            return this.source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSourceTip() {
            return this.sourceTip;
        }

        public void setSourceTip(String sourceTip) {
            this.sourceTip = sourceTip;
        }
    }

    /**
     * Orders of log records.
     */
    public static final class Comparators {

        /**
         * Reversed ascending timestamps: a record at 2000 comes before one at 1000.
         */
        public static final Comparator<LogRecord> NEWEST_FIRST = Comparator.comparingLong(LogRecord::getTimestamp).reversed();

        private Comparators() {
        }
    }
}
