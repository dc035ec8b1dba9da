/*
 * Stand-in for the report engine's type DbLogonInfoHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbLogonInfoHolder {
    public DbLogonInfo value;
}
