/*
 * Stand-in for the report engine's type DbReadRecordOptions (the host's, not served).
 */
package OCA.OCAdbdll;

/** Only passed along to the driver. */
public class DbReadRecordOptions {
}
