/*
 * Stand-in for the report engine's type DbServerFnAdditionalInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFnAdditionalInfo {
    public int version;
    public int flags;
    public DBTypeMappingInfo typeMappingInfo;
    public int options;

    public DbServerFnAdditionalInfo(int version, int flags, DBTypeMappingInfo typeMappingInfo, int options) {
        this.version = version;
        this.flags = flags;
        this.typeMappingInfo = typeMappingInfo;
        this.options = options;
    }
}
