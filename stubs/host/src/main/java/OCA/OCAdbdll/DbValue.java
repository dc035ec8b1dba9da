/*
 * Stand-in for the report engine's type DbValue (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbValue {
    public int version;
    public DbValueKind valueKind;
    public DbValueType valueType;
    public com.dranetor.thirdparty.org.omg.CORBA.Any value;

    public DbValue(int version, DbValueKind valueKind, DbValueType valueType, com.dranetor.thirdparty.org.omg.CORBA.Any value) {
        this.version = version;
        this.valueKind = valueKind;
        this.valueType = valueType;
        this.value = value;
    }
}
