/*
 * Tests that CRLog writes one tab-separated file per run, named crw32_, the IOR file's base name,
 * a timestamp and _runtime_java.log, holding a header line and then only the records the numeric
 * level allows. Each run logs into its own subdirectory after removing the appenders of the
 * earlier run, so no line is written twice.
 */
package com.dranetor.data.javaserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRLogTest {

    @TempDir
    Path dir;

    int attached;

    String iorFile;

    /** Starts the log at the level, logs one line per level and gives the file's lines. */
    private List<String> logAt(String level) throws Exception {
        Path logDir = Files.createDirectories(dir.resolve("level" + level));
        LogLines.reset();
        // The third test passes a bare file name; either way the log is named 4711, from the IOR
        // name without its directory or extension.
        CRLog.initLog(iorFile != null ? iorFile : dir.resolve("4711.ior").toString(), level, logDir.toString());
        attached = LogLines.appenders();
        LogLines.each("com.dranetor.data.test");
        CRLog.closeLog();
        File[] logs = logDir.toFile().listFiles();
        // A level that turns logging off leaves the directory empty, reported as null.
        if (logs.length == 0)
            return null;
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crw32_4711_\\d{4}(-\\d{1,2}){5}_runtime_java\\.log"), logs[0].getName());
        return Files.readAllLines(logs[0].toPath());
    }

    private static String levels(List<String> lines) {
        // After the header, the fourth tab field of each record is its level, trimmed.
        return lines.stream().skip(1).map(l -> l.split("\t")[3].trim()).collect(Collectors.joining(","));
    }

    @Test
    void headerThenTheLinesTheLevelAllows() throws Exception {
        List<String> lines = logAt("25");
        assertEquals(2, attached, "the file and the trace-log appenders");
        assertEquals("TIMESTAMP\tTHREAD\tPOSITION\tLEVEL\tMESSAGE", lines.get(0));
        assertTrue(lines.get(1).endsWith("FATAL\t-fatal line"), lines.get(1));
        assertEquals("FATAL,ERROR,WARN,INFO", levels(lines));
    }

    @Test
    void numericLevelRanges() throws Exception {
        // Per these cases, 31 adds DEBUG, 25 stops at INFO, 21 and 10 stop at WARN, 9 keeps only
        // FATAL, and 0 or non-numeric text writes nothing.
        assertEquals("FATAL,ERROR,WARN,INFO,DEBUG", levels(logAt("31")));
        assertEquals("FATAL,ERROR,WARN", levels(logAt("21")));
        assertEquals("FATAL,ERROR,WARN", levels(logAt("10")));
        assertEquals("FATAL", levels(logAt("9")));
        assertEquals(null, logAt("0"));
        assertEquals(null, logAt("verbose"));
    }

    @Test
    void iorFileNameWithoutDirectoryNamesTheLog() throws Exception {
        iorFile = "4711.ior";
        assertEquals("FATAL,ERROR,WARN,INFO", levels(logAt("25")));
    }
}
