package com.dranetor.data.javaserver;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

class LogLines {
    /** Drops the appenders an earlier initLog in this JVM attached. */
    static void reset() {
        ((LoggerContext) LogManager.getContext(false)).reconfigure();
    }

    /** How many appenders the logger that CRLog configures has. */
    static int appenders() {
        return ((org.apache.logging.log4j.core.Logger) LogManager.getLogger("com.dranetor.data")).getAppenders().size();
    }

    static void each(String name) {
        Logger logger = LogManager.getLogger(name);
        logger.fatal("fatal line");
        logger.error("error line");
        logger.warn("warn line");
        logger.info("info line");
        logger.debug("debug line");
    }
}
