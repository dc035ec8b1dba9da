/*
 * Configures log4j logging for the "com.dranetor.data" logger from a numeric level string, an IOR
 * file path and a log directory. initLog maps the level string to a log4j Level, stores it in
 * shared static state and applies it, stopping there if the result is OFF. Otherwise it builds a
 * timestamped file name, attaches a named file appender and a TraceLogAppender, and writes a
 * tab-separated header line to that file. closeLog reads the same stored level and closes both
 * appenders by name, so it relies on initLog having run first.
 */
package com.dranetor.data.javaserver;

import com.sap.tracelog.log4j.TraceLogAppender;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class CRLog 
{
	
	// Constant
	private static final String fileAppenderName = "crystal";
	private static final String traceLogAppenderName = "tracelog";
	private static Logger logger = Logger.getLogger("com.dranetor.data");
	/**
	 * Set by levelMapping during initLog and read by closeLog to decide whether appenders were
	 * attached.
	 */
	private static Level logLevel;
	
    /**
     * This function will config the logging system to use a FileAppender and a TraceLogAppender.
     * @param logFileName the log file name
     */
    private static void configLog(String logFileName)
    {
    	//layout
		PatternLayout patternLayout = new PatternLayout();
		// Tab-separated date, thread, caller location, level padded to five characters and
		// message, matching the header columns written in initLog.
		patternLayout.setConversionPattern("%d\t[%t]\t%l\t%-5p\t-%m%n");
		
		//file appender
		FileAppender logFileAppender = new FileAppender();
		logFileAppender.setFile(logFileName);
		logFileAppender.setLayout(patternLayout);
		logFileAppender.setName(fileAppenderName);		
		// Opens the file with the settings given above; a log4j appender configured through
		// setters needs this call before use.
		logFileAppender.activateOptions();

		logger.addAppender(logFileAppender);

    	//TraceLog appender
		TraceLogAppender tlAppender = new TraceLogAppender();
		tlAppender.setName(traceLogAppenderName);	
		logger.addAppender(tlAppender);
    }
        
        
	/**
	 * This function will map the configured runtime level to
     * log4j log level
     * above 30 - ALL
     * 22 to 30 - INFO
     * 10 to 21 - WARN
     *  1 to 9  - FATAL
     * otherwise or not a number - OFF
     * @param loggingLevel the configured runtime level
     */      
    private static void levelMapping(String loggingLevel)
    {
		int levelRuntime = 0;
		
		try
		{
			// A null or non-numeric string throws NumberFormatException here, so it ends up as
			// OFF.
			levelRuntime = Integer.parseInt(loggingLevel);
		}
		catch(Exception e)
		{
			logLevel = Level.OFF;
			return;
		}
		
		if (loggingLevel != null)
		{
			// For example "25" gives INFO, "15" gives WARN, "5" gives FATAL, while "0" or a
			// negative number gives OFF.
			if (levelRuntime > 30)
			{
			   logLevel = Level.ALL;
			}
			else if (levelRuntime > 21
			          && levelRuntime <= 30)
			{
				logLevel = Level.INFO;
			}
			else if (levelRuntime >= 10
			          && levelRuntime <= 21)
			{
				logLevel = Level.WARN; 
			}
			else if (levelRuntime >= 1
			          && levelRuntime < 10)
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
	    String logPath = loggingDir;
	    StringBuffer logFileNameBuf = new StringBuffer();
	
	    Calendar nowtime = Calendar.getInstance();
        int year  = nowtime.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added.
        int month = nowtime.get(Calendar.MONTH) + 1;
        int day   = nowtime.get(Calendar.DAY_OF_MONTH);
	    int hour   = nowtime.get(Calendar.HOUR_OF_DAY);
        int minute = nowtime.get(Calendar.MINUTE);
        int second = nowtime.get(Calendar.SECOND);
	
	    // get process ID
	    int begin1 = sIORFile.lastIndexOf("\\");
	    int begin2 = sIORFile.lastIndexOf("/");
	    // With no slash or backslash, begin is -1 and the process ID starts at the first character.
	    int begin = 0;
	    if (begin1 > begin2) begin = begin1;
	    else begin = begin2;
	    // For "dir/1234.ior" this gives process ID "1234"; a path with no dot makes end -1, and
	    // substring then throws.
	    int end = sIORFile.lastIndexOf(".");
	    String processID = sIORFile.substring(begin+1,end);
	
	    logFileNameBuf.append(logPath);
	    logFileNameBuf.append(File.separator);
	    logFileNameBuf.append("crw32_");
	    logFileNameBuf.append(processID);
	    logFileNameBuf.append("_");
	    // Fields are not zero-padded, so values below ten appear as single digits in the name
	    // crw32_<id>_year-month-day-hour-minute-second_runtime_java.log.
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
	    //map level
	    levelMapping(loggingLevel);
	    // The level is applied even when it is OFF, so the logger drops every event, and the
	    // method returns before any appender is attached.
	    logger.setLevel(logLevel);	
	    if (logLevel == Level.OFF)  return;
	
	    //get log file
	    String logFile = getLogFileName(sIORFile, loggingDir);	
	
	    //configure appenders
	    configLog(logFile);	
	
	    //write title to log file
	    PrintWriter title;
	    try
	    {
	    	title = new PrintWriter(new FileWriter(logFile));
	    	// The column names follow the fields of the layout pattern set in configLog.
	    	title.println("TIMESTAMP\tTHREAD\tPOSITION\tLEVEL\tMESSAGE");
	    	title.close();
	    }
	    catch (IOException e)
	    {		
	    	logger.error(e.getLocalizedMessage(), e);
	    }
	}
	
	public static void closeLog()
	{
		if (logLevel != Level.OFF)
		{
		   // Both appenders are looked up by the names given to them in configLog.
		   logger.getAppender(fileAppenderName).close();
		   logger.getAppender(traceLogAppenderName).close();
		}
	}
}
