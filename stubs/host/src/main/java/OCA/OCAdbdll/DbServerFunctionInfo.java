/*
 * Stand-in for the report engine's type DbServerFunctionInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFunctionInfo {
    public int version;
    public String name;
    public DbValueType returnType;
    public int nArguments;
    public DbServerFnArgumentInfo argumentInfo;
    public DbServerFnAdditionalInfo additionalInfo;
    public int options;

    public DbServerFunctionInfo(int version, String name, DbValueType returnType, int nArguments, DbServerFnArgumentInfo argumentInfo, DbServerFnAdditionalInfo additionalInfo, int options) {
        this.version = version;
        this.name = name;
        this.returnType = returnType;
        this.nArguments = nArguments;
        this.argumentInfo = argumentInfo;
        this.additionalInfo = additionalInfo;
        this.options = options;
    }
}
