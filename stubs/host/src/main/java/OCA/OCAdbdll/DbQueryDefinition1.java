/*
 * Stand-in for the report engine's type DbQueryDefinition1 (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbQueryDefinition1 {
    public DbTableInfo[] tables;
    public int nRequiredFields;
    public DbFieldInfo[] requiredFields;
}
