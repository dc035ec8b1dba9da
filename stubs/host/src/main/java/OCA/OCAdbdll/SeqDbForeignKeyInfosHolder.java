/*
 * Stand-in for the report engine's type SeqDbForeignKeyInfosHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbForeignKeyInfosHolder {
    public DbForeignKeyInfo[] value;
}
