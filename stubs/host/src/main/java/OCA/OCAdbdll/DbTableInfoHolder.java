/*
 * Stand-in for the report engine's type DbTableInfoHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbTableInfoHolder {
    public DbTableInfo value;
}
