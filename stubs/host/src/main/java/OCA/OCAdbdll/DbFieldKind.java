/*
 * Stand-in for the report engine's type DbFieldKind (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbFieldKind {
    DbFieldKind_Unknown(0),
    DbFieldKind_Database(1);

    private final int value;

    DbFieldKind(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
