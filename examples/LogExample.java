import com.dranetor.data.javaserver.CRLog;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the log as the host's server does, logs one line per level, closes the log and prints
 * the log file. Runs against 002 (log4j 2) and 003 (log4j 1.2) alike.
 * Usage: LogExample <iorFile> <level> <logDirectory>
 */
public class LogExample {
    public static void main(String[] args) throws Exception {
        CRLog.initLog(args[0], args[1], args[2]);

        Object logger;
        try {
            logger = Class.forName("org.apache.logging.log4j.LogManager")
                    .getMethod("getLogger", String.class).invoke(null, "com.dranetor.data.example");
        } catch (ClassNotFoundException log4j1) {
            logger = Class.forName("org.apache.log4j.Logger")
                    .getMethod("getLogger", String.class).invoke(null, "com.dranetor.data.example");
        }
        for (String level : new String[] {"fatal", "error", "warn", "info", "debug"})
            logger.getClass().getMethod(level, Object.class).invoke(logger, "a " + level + " line");

        CRLog.closeLog();

        File[] logs = new File(args[2]).listFiles((dir, name) -> name.endsWith("_runtime_java.log"));
        if (logs == null || logs.length == 0) {
            System.out.println("no log file in " + args[2]);
            return;
        }
        for (File log : logs) {
            System.out.println("== " + log.getName());
            System.out.print(new String(Files.readAllBytes(log.toPath())));
        }
    }
}
