/*
 * Stand-in for the report engine's type DbValueTypeHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbValueTypeHolder {
    public DbValueType value;
}
