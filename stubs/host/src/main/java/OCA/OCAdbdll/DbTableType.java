/*
 * Stand-in for the report engine's type DbTableType (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbTableType {
    TableType_Unknown(0),
    TableType_BaseTable(1),
    TableType_StoredProc(2);

    private final int value;

    DbTableType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
