/*
 * Stand-in for the report engine's type DbSummaryOperation (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbSummaryOperation {
    NoOp(0);

    private final int value;

    DbSummaryOperation(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
