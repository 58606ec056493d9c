// Stand-in for TalkingData's collecting side: what TCAgent was told, for a run or test to read.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TCAgentLog {

    /** One report: kind is init, resume, pause, page (with its duration in ms) or event. */
    public static final class Record {
        public final String kind;
        public final String name;
        public final String label;
        public final Map<String, Object> params;
        public final long time = System.currentTimeMillis();
        public long durationMs = -1;

        Record(String kind, String name, String label, Map<String, ?> params) {
            this.kind = kind;
            this.name = name;
            this.label = label;
            this.params = params == null ? null : Collections.unmodifiableMap(new HashMap<String, Object>(params));
        }

        @Override
        public String toString() {
            return kind + ":" + name + (label != null ? "/" + label : "") + (params != null ? params : "");
        }
    }

    private static final List<Record> sRecords = new ArrayList<>();
    private static final Map<String, Long> sOpenPages = new HashMap<>();

    private TCAgentLog() {
    }

    public static synchronized List<Record> records() {
        return new ArrayList<>(sRecords);
    }

    /** The events reported under eventId, oldest first. */
    public static synchronized List<Record> events(String eventId) {
        List<Record> result = new ArrayList<>();
        for (Record record : sRecords) {
            if ("event".equals(record.kind) && record.name.equals(eventId)) {
                result.add(record);
            }
        }
        return result;
    }

    public static synchronized void clear() {
        sRecords.clear();
        sOpenPages.clear();
    }

    static synchronized void add(Record record) {
        sRecords.add(record);
    }

    static synchronized void pageStart(String page) {
        sOpenPages.put(page, System.currentTimeMillis());
    }

    /** A page is recorded when it ends, with the time since its start (-1 without a start). */
    static synchronized void pageEnd(String page) {
        Record record = new Record("page", page, null, null);
        Long start = sOpenPages.remove(page);
        if (start != null) {
            record.durationMs = record.time - start;
        }
        sRecords.add(record);
    }
}
