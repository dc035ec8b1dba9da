/*
 * Stand-in for the report engine's type SeqDbTableInfosHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbTableInfosHolder {
    public DbTableInfo[] value;
}
