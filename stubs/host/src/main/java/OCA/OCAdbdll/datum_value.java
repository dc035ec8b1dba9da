/*
 * Stand-in for the report engine's type datum_value (the host's, not served).
 */
package OCA.OCAdbdll;

/**
 * One value of a row: a union of which one branch is set. discriminator() tells which
 * (null when the value is null) and value() gives it.
 */
public class datum_value {
    private DbValueType discriminator;
    private Object value;

    private void set(DbValueType type, Object value) {
        this.discriminator = type;
        this.value = value;
    }

    public void _null(boolean isNull) {
        set(null, null);
    }

    public void s32(int value) {
        set(DbValueType.int32sValue, value);
    }

    public void number(double value) {
        set(DbValueType.numberValue, value);
    }

    public void text(String value) {
        set(DbValueType.stringValue, value);
    }

    public void blob(byte[] value) {
        set(DbValueType.blobValue, value);
    }

    public void bool(boolean value) {
        set(DbValueType.booleanValue, value);
    }

    public void date(datetime_value value) {
        set(DbValueType.dateValue, value);
    }

    public void datetime(datetime_value value) {
        set(DbValueType.datetimeValue, value);
    }

    public DbValueType discriminator() {
        return discriminator;
    }

    public Object value() {
        return value;
    }
}
