/*
 * Stand-in for the report engine's type DbQueryType (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbQueryType {
    QueryType_Table(0),
    QueryType_StoredProcedure(1),
    QueryType_CustomCommand(2);

    private final int value;

    DbQueryType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
