/*
 * Stand-in for the report engine's type DbTableLinkInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbTableLinkInfo {
    public int nFields;
    public String fromTableName;
    public String fromFieldNames;
    public String toTableName;
    public String toFieldNames;
}
