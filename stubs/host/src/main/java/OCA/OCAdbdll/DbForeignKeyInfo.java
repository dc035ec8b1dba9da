/*
 * Stand-in for the report engine's type DbForeignKeyInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbForeignKeyInfo {
    public String primaryKeyName;
    public String foreignKeyName;
    public DbTableLinkInfo linkInfo;
}
