/*
 * Stand-in for the trace-log appender (log4j 1.2 flavour), which no registry serves.
 * It writes each event's level and message to standard error, in place of the trace log.
 */
package com.sap.tracelog.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class TraceLogAppender extends AppenderSkeleton {

    protected void append(LoggingEvent event) {
        System.err.println("[trace] " + event.getLevel() + " " + event.getRenderedMessage());
    }

    public boolean requiresLayout() {
        return false;
    }

    public void close() {
        closed = true;
    }
}
