/*
 * Stand-in for the report engine's type DbValueType (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbValueType {
    int32sValue(4),
    numberValue(6),
    booleanValue(8),
    dateValue(9),
    stringValue(11),
    blobValue(14),
    datetimeValue(15),
    unknownValue(22);

    private final int value;

    DbValueType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
