/*
 * Stand-in for the report engine's type DbServerFnArgumentInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFnArgumentInfo {
    public int version;
    public String name;
    public DbValueType valueType;

    public DbServerFnArgumentInfo(int version, String name, DbValueType valueType) {
        this.version = version;
        this.name = name;
        this.valueType = valueType;
    }
}
