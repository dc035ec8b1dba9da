/*
 * Stand-in for the report engine's type DbValueKind (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbValueKind {
    DbSingleValueKind(0);

    private final int value;

    DbValueKind(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
