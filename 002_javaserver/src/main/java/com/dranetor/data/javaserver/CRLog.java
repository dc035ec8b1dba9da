/*
 * Sets up and tears down logging for the process: initLog turns a numeric level string into a
 * log4j level, builds a log file name from the logging directory, the IOR file's base name and the
 * current time, and attaches a file appender and a trace log appender to one shared logger. The
 * static logLevel links initLog and closeLog, and closeLog only stops appenders that initLog
 * attached. initLog must run before closeLog.
 */
package com.dranetor.data.javaserver;

import com.sap.tracelog.log4j.TraceLogAppender;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class CRLog
{
    /**
     * Appenders are added under these names so closeLog can look them up again and stop them.
     */
    private static final String fileAppenderName = "crystal";
    private static final String traceLogAppenderName = "tracelog";
    private static Logger logger = LogManager.getLogger("com.dranetor.data");
    /**
     * Set by levelMapping inside initLog and read by closeLog to tell whether any appenders were
     * attached.
     */
    private static Level logLevel;

    private static void configLog(String logFileName)
    {
        // Tab-separated timestamp, thread, caller location, level padded to five characters and
        // message, matching the header row initLog writes.
        PatternLayout patternLayout = PatternLayout.createLayout("%d\t[%t]\t%l\t%-5p\t-%m%n", null, null, null, null, false, false, null, null);

        FileAppender logFileAppender = FileAppender.createAppender(logFileName, null, null, fileAppenderName, null, null, null, null, patternLayout, null, null, null, null);

        logFileAppender.start();
        ((org.apache.logging.log4j.core.Logger) logger).addAppender(logFileAppender);
        
        // Attached to the same logger as the file appender, so each event that passes the level
        // goes to both.
        TraceLogAppender  tlAppender   = new TraceLogAppender(traceLogAppenderName, null, null, false, null);
        tlAppender.start();
        ((org.apache.logging.log4j.core.Logger) logger).addAppender(tlAppender);
    }

    private static void levelMapping(String loggingLevel)
    {
        int levelRuntime = 0;
        try
        {
            // parseInt throws for null or non-numeric text, so such input goes to the catch and
            // turns logging off.
            levelRuntime = Integer.parseInt(loggingLevel);
        }
        catch (Exception e)
        {
            logLevel = Level.OFF;
            return;
        }

        if (loggingLevel != null)
        {
            // Examples: "31" or higher gives ALL, "25" gives INFO, "10" gives WARN, "5" gives
            // FATAL, and "0" or a negative number gives OFF.
            if (levelRuntime > 30)
            {
                logLevel = Level.ALL;
            }
            else if (levelRuntime > 21 && levelRuntime <= 30)
            {
                logLevel = Level.INFO;
            }
            else if (levelRuntime >= 10 && levelRuntime <= 21)
            {
                logLevel = Level.WARN;
            }
            else if (levelRuntime >= 1 && levelRuntime < 10)
            {
                logLevel = Level.FATAL;
            }
            else
            {
                logLevel = Level.OFF;
            }
        }
        else
        {
            logLevel = Level.OFF;
        }
    }

    private static String getLogFileName(String sIORFile, String loggingDir)
    {
        // Need the process ID, which is the same as sior file name
        // In case the file name contains "\" or "/"
        String logPath = loggingDir;

        StringBuffer logFileNameBuf = new StringBuffer();
        Calendar nowtime = Calendar.getInstance();

        int year = nowtime.get(Calendar.YEAR);
        // January is 0
        int month = nowtime.get(Calendar.MONTH) + 1;
        int day = nowtime.get(Calendar.DAY_OF_MONTH);
        int hour = nowtime.get(Calendar.HOUR_OF_DAY);
        int minute = nowtime.get(Calendar.MINUTE);
        int second = nowtime.get(Calendar.SECOND);

        // find out the processID from sIOR file
        int begin1 = sIORFile.lastIndexOf("\\");
        int begin2 = sIORFile.lastIndexOf("/");
        // With no separator, begin is -1 and the process ID starts at the path's first character.
        int begin = begin1 > begin2 ? begin1 : begin2;
        // If the name has no dot, end is -1 and substring throws StringIndexOutOfBoundsException.
        int end = sIORFile.lastIndexOf(".");
        String processID = sIORFile.substring(begin + 1, end);

        // For loggingDir "logs" and sIORFile "tmp/4711.ior" this builds "logs", the separator,
        // then "crw64_4711_", the date and time fields joined by "-" without zero padding, and
        // "_runtime_java.log".
        logFileNameBuf.append(logPath);
        logFileNameBuf.append(File.separator);
        logFileNameBuf.append("crw64_");
        logFileNameBuf.append(processID);
        logFileNameBuf.append("_");
        logFileNameBuf.append(String.valueOf(year));
        logFileNameBuf.append("-");
        logFileNameBuf.append(String.valueOf(month));
        logFileNameBuf.append("-");
        logFileNameBuf.append(String.valueOf(day));
        logFileNameBuf.append("-");
        logFileNameBuf.append(String.valueOf(hour));
        logFileNameBuf.append("-");
        logFileNameBuf.append(String.valueOf(minute));
        logFileNameBuf.append("-");
        logFileNameBuf.append(String.valueOf(second));
        logFileNameBuf.append("_runtime_java.log");

        return logFileNameBuf.toString();
    }

    public static void initLog(String sIORFile, String loggingLevel, String loggingDir)
    {
        levelMapping(loggingLevel);
        // The root level is set even for OFF, which silences all loggers, while the return below
        // skips creating the file and the appenders.
        Configurator.setRootLevel(logLevel);

        if (logLevel == Level.OFF)
            return;

        String logFile = getLogFileName(sIORFile, loggingDir);

        configLog(logFile);

        try
        {
            // FileWriter opens without append, so the header replaces whatever the file already
            // holds.
            PrintWriter title = new PrintWriter(new FileWriter(logFile));
            title.println("TIMESTAMP\tTHREAD\tPOSITION\tLEVEL\tMESSAGE");
            title.close();
        }
        catch (IOException e)
        {
            // A failure to write the header is logged and not thrown, so initLog still returns
            // normally.
            logger.error(e.getLocalizedMessage(), e);
        }
    }

    public static void closeLog()
    {
        // Skipped when logging is off, because then initLog returned before any appenders were
        // added.
        if (logLevel != Level.OFF)
        {
            ((org.apache.logging.log4j.core.Logger)logger).getAppenders().get(fileAppenderName).stop();
            ((org.apache.logging.log4j.core.Logger)logger).getAppenders().get(traceLogAppenderName).stop();
        }
    }

}
