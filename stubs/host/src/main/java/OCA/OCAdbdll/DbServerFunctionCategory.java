/*
 * Stand-in for the report engine's type DbServerFunctionCategory (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFunctionCategory {
    public int version;
    public String name;
    public int nFunctions;
    public DbServerFunctionInfo functionInfo;

    public DbServerFunctionCategory(int version, String name, int nFunctions, DbServerFunctionInfo functionInfo) {
        this.version = version;
        this.name = name;
        this.nFunctions = nFunctions;
        this.functionInfo = functionInfo;
    }
}
