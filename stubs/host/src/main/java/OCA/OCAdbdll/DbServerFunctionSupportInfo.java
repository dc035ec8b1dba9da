/*
 * Stand-in for the report engine's type DbServerFunctionSupportInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFunctionSupportInfo {
    public int version;
    public int nCategories;
    public DbServerFunctionCategory category;

    public DbServerFunctionSupportInfo(int version, int nCategories, DbServerFunctionCategory category) {
        this.version = version;
        this.nCategories = nCategories;
        this.category = category;
    }
}
