/*
 * Stand-in for the report engine's type DbFieldInfoHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbFieldInfoHolder {
    public DbFieldInfo value;
}
