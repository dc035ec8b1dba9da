/*
 * Stand-in for the report engine's type DbErrorInfoHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbErrorInfoHolder {
    public DbErrorInfo value;
}
