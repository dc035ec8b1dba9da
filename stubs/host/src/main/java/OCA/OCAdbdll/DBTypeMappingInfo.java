/*
 * Stand-in for the report engine's type DBTypeMappingInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DBTypeMappingInfo {
    public int version;
    public String typeName;
    public DbValueType valueType;

    public DBTypeMappingInfo(int version, String typeName, DbValueType valueType) {
        this.version = version;
        this.typeName = typeName;
        this.valueType = valueType;
    }
}
