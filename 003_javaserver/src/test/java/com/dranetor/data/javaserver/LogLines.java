package com.dranetor.data.javaserver;

import org.apache.log4j.Logger;

class LogLines {
    /** Drops the appenders an earlier initLog in this JVM attached. */
    static void reset() {
        Logger.getLogger("com.dranetor.data").removeAllAppenders();
    }

    /** How many appenders the logger that CRLog configures has. */
    static int appenders() {
        return java.util.Collections.list(Logger.getLogger("com.dranetor.data").getAllAppenders()).size();
    }

    static void each(String name) {
        Logger logger = Logger.getLogger(name);
        logger.fatal("fatal line");
        logger.error("error line");
        logger.warn("warn line");
        logger.info("info line");
        logger.debug("debug line");
    }
}
