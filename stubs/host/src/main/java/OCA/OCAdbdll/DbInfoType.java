/*
 * Stand-in for the report engine's type DbInfoType (the host's, not served).
 */
package OCA.OCAdbdll;

/** Only passed along to the driver. */
public class DbInfoType {
}
