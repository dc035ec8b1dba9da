/*
 * Stand-in for the trace-log appender (log4j 2 flavour), which no registry serves.
 * It writes each event's level and message to standard error, in place of the trace log.
 */
package com.sap.tracelog.log4j;

import java.io.Serializable;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

public class TraceLogAppender extends AbstractAppender {

    public TraceLogAppender(String name, Filter filter, Layout<? extends Serializable> layout,
            boolean ignoreExceptions, Property[] properties) {
        super(name, filter, layout, ignoreExceptions, properties);
    }

    public void append(LogEvent event) {
        System.err.println("[trace] " + event.getLevel() + " " + event.getMessage().getFormattedMessage());
    }
}
