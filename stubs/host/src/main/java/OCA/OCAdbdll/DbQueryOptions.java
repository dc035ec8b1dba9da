/*
 * Stand-in for the report engine's type DbQueryOptions (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbQueryOptions {
    public int maxRecordsToRead;
}
